/*
 * Shows the APK files found in the backup folder as rows of name and version, taken from each file
 * name, and opens the system package installer for the tapped file. The list is rebuilt from disk
 * in every onResume, so backups created elsewhere appear on return. The field backup_files is both
 * the adapter's data and what the click handler indexes by row position, so the two must always
 * describe the same list.
 */
package com.talverel.dev.softwareupdate.appbackuprestore.model;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.talverel.dev.softwareupdate.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Lists the APK files in the backup folder with the app's name and version, read from the file
 * name <name>_<version>.apk. A tap on a row hands that file to the system's package installer.
 */
public class BackupAppsListActivity extends AppCompatActivity {

    ListView backup_listview;
    TextView txt_empty;
    /**
     * Shared by the adapter and the item click handler; a row's position indexes straight into
     * this list.
     */
    List<File> backup_files = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SetView();
    }

    private void SetView() {
        setContentView(R.layout.activity_backup_apps_list);
        SetToolbar();

        backup_listview = findViewById(R.id.backup_list_listview);
        txt_empty = findViewById(R.id.backup_list_txt_empty);
        // Shows txt_empty in place of the list whenever the adapter has no rows.
        backup_listview.setEmptyView(txt_empty);
        backup_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                RestoreApp(backup_files.get(position));
            }
        });
    }

    private void SetToolbar() {
        Toolbar app_tool_bar = findViewById(R.id.toolbar);
        setSupportActionBar(app_tool_bar);
        TextView txt_actionTitle = findViewById(R.id.toolbar_title);
        txt_actionTitle.setText(getResources().getString(R.string.lbl_header_backup_list));

        ActionBar actionBar = getSupportActionBar();
        // Hides the built-in title because the toolbar's own TextView carries it.
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reads the folder again, so backups made meanwhile show on return.
        LoadBackupList();
    }

    private void LoadBackupList() {
        // Emptied first because onResume runs on every return, and refilling without this would
        // add duplicate rows.
        backup_files.clear();
        // listFiles gives null when the folder does not exist or cannot be read, which leaves the
        // list empty.
        File[] files = Utils.getBackupFolder().listFiles();
        if (files != null) {
            for (File file : files) {
                // The suffix test is case-sensitive, so a file ending ".APK" is not listed.
                if (file.isFile() && file.getName().endsWith(".apk")) {
                    backup_files.add(file);
                }
            }
        }
        // File compares by path, and every file shares the folder, so this orders rows by file
        // name.
        Collections.sort(backup_files);

        backup_listview.setAdapter(new ArrayAdapter<File>(this, R.layout.row_backup_apps_list, backup_files) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = getLayoutInflater().inflate(R.layout.row_backup_apps_list, parent, false);
                }
                String file_name = getItem(position).getName();
                // Strips the ".apk" suffix, which the filter above guarantees is present.
                String backup_name = file_name.substring(0, file_name.length() - ".apk".length());
                // The last underscore splits name from version, so names may contain underscores:
                // "My_App_1.2.apk" shows "My_App" and "1.2". A name with no underscore shows whole
                // with an empty version.
                int split = backup_name.lastIndexOf('_');

                ((TextView) convertView.findViewById(R.id.row_backup_list_txt_name)).setText(split < 0 ? backup_name : backup_name.substring(0, split));
                ((TextView) convertView.findViewById(R.id.row_backup_list_txt_version)).setText(split < 0 ? "" : backup_name.substring(split + 1));
                return convertView;
            }
        });
    }

    private void RestoreApp(File apk_file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Passes a file URI with the APK MIME type so the package installer handles the intent.
        intent.setDataAndType(Uri.fromFile(apk_file), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow acts as the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
