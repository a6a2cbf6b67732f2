/*
 * Lists the user-installed apps and copies their APK files into a public Documents/ABR folder as
 * backups. onResume starts AppListLoaderTask, which gathers non-system packages off the UI thread,
 * sorts them and installs a fresh BackupListAdapter on the list view. A tap on a row's backup
 * icon, or the backup action in the long-press selection mode, puts apps into selected_app and
 * opens a confirm dialog. Confirming runs FileSaveTask, which copies each APK, shows a completion
 * dialog, and then reloads the list so the adapter is rebuilt. The taskRunning flag keeps two list
 * loads from overlapping.
 */
package com.talverel.dev.softwareupdate.appbackuprestore.model;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import com.airbnb.lottie.LottieAnimationView;
import com.talverel.dev.softwareupdate.EUGeneralHelper;
import com.talverel.dev.softwareupdate.R;
import com.talverel.dev.softwareupdate.appads.AdNetworkClass;
import com.talverel.dev.softwareupdate.appads.MyInterstitialAdsManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AppBackupActivity extends AppCompatActivity {

    /**
     * Static handle to the most recently created instance, set in SetView.
     */
    public static Activity app_backup_activity;
    private PackageManager package_manager;
    private ListView apps_listview;
    /**
     * Rebuilt on every successful list load, so it stays null until the first load finishes.
     */
    public BackupListAdapter adapter_backup;
    /**
     * True from onPreExecute of a list load until its results are applied in onProgressUpdate;
     * RefreshTask refuses to start a second load while it is set.
     */
    private boolean taskRunning = false;
    /**
     * Current check-all state, flipped by toogleCheckAll, set back to false when a selection starts
     * and also used to set every row's checked state when the action mode is destroyed.
     */
    private boolean mode_checkall = false;
    /**
     * Last action mode handed to onCreateActionMode; null until the user first enters selection
     * mode.
     */
    private ActionMode act_mode = null;
    /**
     * Apps to back up on confirmation; replaced with a one-element list when a row's backup icon
     * is tapped, and with the selected rows by the selection mode's backup action.
     */
    List<BackupModel> selected_app;

    LottieAnimationView lottie_anim_view;
    MyInterstitialAdsManager interstitialAdManager;

    private SearchView search_view;

    TextView txt_actionTitle;
    ActionBar actionBar;
    Toolbar app_tool_bar;
    View view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SetView();
    }

    private void SetView(){
        setContentView(R.layout.activity_app_backup);
        app_backup_activity = AppBackupActivity.this;
        // Sets a shared flag in EUGeneralHelper; BackScreen sets the same flag before finishing.
        EUGeneralHelper.is_show_open_ad = true;

        SetToolbar();
        // Cached for the loader task, which reads labels, icons and package info from it on a
        // worker thread.
        package_manager = getApplicationContext().getPackageManager();

        lottie_anim_view = (LottieAnimationView)findViewById(R.id.progress_lottie);
        // Hidden until a list load starts; showProgressBar and dismissProgressBar toggle it.
        lottie_anim_view.setVisibility(View.GONE);

        apps_listview = (ListView)findViewById(R.id.listView);
    }

    /**
     * fab_flag only controls whether a "Refresh finished" toast appears once loading completes;
     * onResume and the post-backup dialog pass false.
     */
    public void RefreshTask(boolean fab_flag) {
        if (taskRunning) {
            Toast.makeText(AppBackupActivity.this, "Task still running", Toast.LENGTH_SHORT).show();
        } else {
            AppListLoaderTask loader = new AppListLoaderTask(fab_flag);
            loader.execute();
        }
    }

    private void BackupProcess(List<BackupModel> selected_app) {
        // Each call creates a new task because an AsyncTask instance can be executed only once.
        FileSaveTask task = new FileSaveTask(selected_app);
        task.execute();
    }

    /**
     * Flips the flag first, so the first call checks every row and selects all in the adapter, and
     * a second call unchecks them and clears the adapter's selection.
     */
    private void toogleCheckAll() {
        mode_checkall = !mode_checkall;
        for (int i = 0; i < adapter_backup.getCount(); i++) {
            apps_listview.setItemChecked(i, mode_checkall);
        }
        if (mode_checkall) {
            adapter_backup.selectAll();
        } else {
            adapter_backup.resetSelected();
        }
    }

    /**
     * Modal multiple choice means a long press starts an action mode with the listener below
     * instead of plain row checking.
     */
    private void setMultipleChoice() {
        apps_listview.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
        apps_listview.setMultiChoiceModeListener(multiChoiceModeListener);
    }

    /**
     * Multi choice listener implementation
     */
    private AbsListView.MultiChoiceModeListener multiChoiceModeListener = new AbsListView.MultiChoiceModeListener() {
        @Override
        public void onItemCheckedStateChanged(android.view.ActionMode mode, int position,
                                              long id, boolean checked) {
            // The title shows the list view's own checked count, e.g. "3 selected" after three
            // rows are checked.
            mode.setTitle(apps_listview.getCheckedItemCount() + " selected");
            // Mirrors the list view's check state into the adapter so it can track selection by
            // position.
            adapter_backup.setSelected(position, checked);
        }

        @Override
        public boolean onActionItemClicked(android.view.ActionMode mode,
                                           MenuItem item) {
            int itemId = item.getItemId();
            if (itemId == R.id.action_backup) {
                selected_app = adapter_backup.getSelectedApps();
                ConformBackupDialog();
                return true;
            } else if (itemId == R.id.action_check_all) {
                toogleCheckAll();
                return true;
            }
            return false;
        }

        @Override
        public boolean onCreateActionMode(android.view.ActionMode mode, Menu menu) {
            mode.getMenuInflater().inflate(R.menu.backup_context_menu, menu);
            // The initial title uses the same checked count but different wording from later
            // updates.
            mode.setTitle(apps_listview.getCheckedItemCount() + " conversation selected");

            act_mode = mode;
            // A new selection starts with "select all" unused
            mode_checkall = false;
            return true;
        }

        @Override
        public void onDestroyActionMode(android.view.ActionMode mode) {
            // Rows are set to the current check-all state before the adapter's selection is
            // cleared.
            for (int i = 0; i < adapter_backup.getCount(); i++) {
                apps_listview.setItemChecked(i, mode_checkall);
            }
            adapter_backup.resetSelected();
        }

        @Override
        public boolean onPrepareActionMode(android.view.ActionMode mode, Menu menu) {
            // Returning false tells the framework the menu needed no change.
            return false;
        }
    };

    public android.view.ActionMode getActionMode() {
        return act_mode;
    }

    // toolbar set
    private void SetToolbar(){
        app_tool_bar = findViewById(R.id.toolbar);
        setSupportActionBar(app_tool_bar);

        txt_actionTitle = findViewById(R.id.toolbar_title);
        txt_actionTitle.setText(getResources().getString(R.string.lbl_header_app_backup));

        actionBar = getSupportActionBar();
        // Shows the up arrow; its click arrives as android.R.id.home and is routed to
        // onBackPressed.
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_main, menu);

        final MenuItem menuItem_search = menu.findItem(R.id.action_search);
        search_view = (SearchView) menuItem_search.getActionView();
        // Expands the search field and applies the hint; onActionViewCollapsed at the end of this
        // method collapses it again.
        search_view.setIconified(false);
        search_view.setQueryHint(getString(R.string.hint_backup_search));

        search_view.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText) {
                try {
                    // Filters the current adapter on every keystroke; if no list has loaded yet
                    // the adapter is null and the catch absorbs the failure.
                    adapter_backup.getFilter().filter(newText);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit handling to the search view, since filtering
                // already happens as the text changes.
                return false;
            }
        });

        search_view.onActionViewCollapsed();

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
        } else if (id == R.id.action_search) {
            // Invalidating the menu makes the framework call onCreateOptionsMenu again, which
            // rebuilds the search view.
            supportInvalidateOptionsMenu();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void ConformBackupDialog() {
        // Uses a custom layout with its own buttons and text instead of the shared AlertDialog
        // style used after a backup.
        final Dialog conform_dialog = new Dialog(AppBackupActivity.this, R.style.TransparentBackground);
        conform_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        conform_dialog.setContentView(R.layout.dialog_rate);

        Button btn_yes = (Button) conform_dialog.findViewById(R.id.dialog_conform_btn_yes);
        Button btn_no = (Button) conform_dialog.findViewById(R.id.dialog_conform_btn_no);

        TextView txt_header = (TextView)conform_dialog.findViewById(R.id.dialog_conform_txt_header);
        TextView txt_msg = (TextView)conform_dialog.findViewById(R.id.dialog_conform_txt_message);

        //set value
        txt_header.setText("App Backup");
        txt_msg.setText("Are you you want to take this app backup as APK file?");
        btn_yes.setText("Backup");
        btn_no.setText("Cancel");

        //set action
        btn_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Backs up whatever selected_app holds when Backup is pressed; any exception
                    // is only printed and the dialog still closes.
                    BackupProcess(selected_app);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                conform_dialog.dismiss();
            }
        });

        btn_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                conform_dialog.dismiss();
            }
        });

        conform_dialog.show();
    }

    public void showProgressBar() {
        // Null checks allow these to run before SetView has looked up the animation view.
        if(lottie_anim_view != null) {
            lottie_anim_view.setVisibility(View.VISIBLE);
        }
    }

    public void dismissProgressBar() {
        if(lottie_anim_view != null) {
            lottie_anim_view.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the app list on every resume, so apps installed or removed while the screen was
        // away appear after returning.
        RefreshTask(false);
        AdMobConsent();
    }

    private void AdMobConsent(){
        LoadBannerAd();
        LoadInterstitialAd();
    }

    private void LoadBannerAd(){
        RelativeLayout ad_layout = (RelativeLayout)findViewById(R.id.ad_layout);
        AdNetworkClass.ShowBannerAd(AppBackupActivity.this,ad_layout);
    }

    private void LoadInterstitialAd(){
        interstitialAdManager = new MyInterstitialAdsManager(AppBackupActivity.this) {
            @Override
            public void onSuccessInterstitialAd() {
                // A successful interstitial closes the screen through BackScreen; a failure does
                // nothing here.
                BackScreen();
            }

            @Override
            public void onFailedInterstitialAd() {

            }
        };
    }

    @Override
    public void onBackPressed() {
        // Shows the interstitial when the manager exists and otherwise closes directly; the
        // framework's back handling then runs either way, without a transition animation.
        if(interstitialAdManager !=null){
            interstitialAdManager.ShowInterstitialAd(AppBackupActivity.this);
        } else {
            BackScreen();
        }
        super.onBackPressed();
        overridePendingTransition(0, 0);
    }

    private void BackScreen(){
        EUGeneralHelper.is_show_open_ad = true;
        finish();
        overridePendingTransition(0, 0);
    }

    private class AppListLoaderTask extends AsyncTask<String, String, String> {
        /**
         * Set on the worker thread and read on the UI thread in onProgressUpdate to choose between
         * showing the list and the failure toast.
         */
        private String status = "";
        private List<BackupModel> app_list = new ArrayList<BackupModel>();
        private boolean fab_flag;

        public AppListLoaderTask(boolean fab_flag) {
            this.fab_flag = fab_flag;
        }

        @Override
        protected void onPreExecute() {
            taskRunning = true;
            showProgressBar();
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... arg0) {
            try {
                app_list.clear();
                // Flags 0 requests basic package info only, which is enough for the name, version
                // and source path read below.
                List<PackageInfo> packageinfo = package_manager
                        .getInstalledPackages(0);
                for (int i = 0; i < packageinfo.size(); i++) {
                    PackageInfo packageinfo_specific = packageinfo.get(i);
                    // Keeps only packages without the system flag, so preinstalled system apps are
                    // never offered for backup.
                    if ((packageinfo_specific.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                        BackupModel app = new BackupModel();
                        app.setApp_name(packageinfo_specific.applicationInfo.loadLabel(package_manager).toString());
                        app.setPackgae_name(packageinfo_specific.packageName);
                        app.setVersion_name(packageinfo_specific.versionName);
                        app.setVersion_code(packageinfo_specific.versionCode);
                        app.setApp_icon(packageinfo_specific.applicationInfo.loadIcon(package_manager));
                        // publicSourceDir points to the installed APK, which FileSaveTask later
                        // copies byte for byte.
                        app.setFile(new File(packageinfo_specific.applicationInfo.publicSourceDir));
                        app_list.add(app);
                    }
                }
                status = "success";
            } catch (Exception ex) {
                // Any exception while reading packages discards the whole load; the list view
                // keeps its previous adapter and a toast reports the failure.
                status = "failed";
            }
            // Results are applied in onProgressUpdate on the UI thread rather than in
            // onPostExecute, so returning null here has no effect.
            publishProgress();
            return null;
        }

        @Override
        protected void onProgressUpdate(String... obj) {
            dismissProgressBar();
            if (status.equals("success")) {
                Collections.sort(app_list, new Comparator<BackupModel>() {
                    @Override
                    public int compare(BackupModel lhs, BackupModel rhs) {
                        // Lower-casing both names makes the order case-insensitive, e.g. "alpha"
                        // sorts before "Beta", whereas a plain compareTo would put "Beta" first.
                        return (lhs.getApp_name().toLowerCase().compareTo(
                                rhs.getApp_name().toLowerCase()));
                    }
                });

                // app backup exist checker
                app_list = Utils.backupExistChecker(app_list);

                // A new adapter per load means earlier selections and any active filter are
                // dropped after each refresh.
                adapter_backup = new BackupListAdapter(AppBackupActivity.this, app_list) {
                    @Override
                    public void onBackupListClickItem(int position, View v) {
                        // Only taps on the backup icon start a backup; other clicks in the row are
                        // ignored.
                        if (v.getId() == R.id.row_backup_img_backup) {
                            BackupModel backup = adapter_backup.getItem(position);
                            selected_app = new ArrayList<>();
                            selected_app.add(backup);

                            ConformBackupDialog();
                        }
                    }
                };

                // set listview adapter
                setMultipleChoice();
                apps_listview.setAdapter(adapter_backup);

            } else {
                Toast.makeText(AppBackupActivity.this, "Failed load your applications!", Toast.LENGTH_SHORT).show();
            }
            // Cleared whether the load succeeded or failed, so a later refresh is never blocked by
            // a failed load.
            taskRunning = false;

            if (fab_flag) {
                Toast.makeText(AppBackupActivity.this, "Refresh finished", Toast.LENGTH_SHORT).show();
            }

            super.onProgressUpdate(obj);
        }
    }

    /**
     * Copies each selected APK into the Documents/ABR folder in order, updating a horizontal
     * progress dialog, and returns that folder, or null when nothing was selected.
     */
    private class FileSaveTask extends AsyncTask<Void, Integer, File> {
        private List<BackupModel> selected_app;
        private ProgressDialog progress;

        public FileSaveTask(List<BackupModel> selected_app) {
            this.selected_app = selected_app;
        }

        protected void onPreExecute() {
            progress = new ProgressDialog(AppBackupActivity.this);
            progress.setMessage("App Backup");
            progress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            // The maximum is the number of selected apps; one progress update is published per
            // app.
            progress.setMax(selected_app.size());
            // Non-cancelable, so the user cannot dismiss it while copies are still running.
            progress.setCancelable(false);
            progress.show();
        }

        protected File doInBackground(Void... params) {
            File backup_folder = null;
            boolean copy_failed = false;
            for (int i = 0; selected_app.size() > i; i++) {
                // File name is the app label plus version, e.g. an app "Notes" at version "2.0"
                // becomes "Notes_2.0.apk".
                String backup_name = selected_app.get(i).getApp_name() + "_" +
                        selected_app.get(i).getVersion_name() + ".apk";

                // Reassigned on every pass, so for a non-empty selection whose copies all succeed
                // the task returns this folder and onPostExecute reports completion.
                backup_folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS + File.separator + "ABR" + File.separator);

                // Create the storage directory if it does not exist
                if (!backup_folder.exists()) {
                    backup_folder.mkdirs();
                }

                // A new backup of the same app and version overwrites the old file, because
                // FileOutputStream truncates an existing file even when createNewFile returns
                // false.
                File file = new File(backup_folder.getPath() + File.separator + backup_name);
                try {
                    file.createNewFile();
                    InputStream fis = new FileInputStream(selected_app.get(i).getFile());
                    OutputStream output = new FileOutputStream(file);
                    byte data[] = new byte[1024];
                    int count;
                    // Copies in 1024-byte chunks until read returns -1 at end of file.
                    while ((count = fis.read(data)) > 0) {
                        output.write(data, 0, count);
                    }
                    fis.close();
                    output.close();
                } catch (FileNotFoundException e) {
                    // A failed copy is printed and the loop goes on with the next app; the result
                    // is then null.
                    e.printStackTrace();
                    copy_failed = true;
                } catch (IOException e) {
                    e.printStackTrace();
                    copy_failed = true;
                }
                publishProgress(i);
            }
            // Returns null when the selection was empty or a copy failed, which leads to the "App
            // backup failed!" toast.
            return copy_failed ? null : backup_folder;
        }

        protected void onProgressUpdate(Integer... progresCount) {
            progress.setProgress(progresCount[0]);
        }

        protected void onPostExecute(File result) {
            if (progress != null)
                progress.dismiss();

            if (result != null) {
                // Recomputes the same public folder the copies were written to, so its path can be
                // shown in the dialog.
                File apk_dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS + File.separator + "ABR" + File.separator);

                AlertDialog.Builder dialog = new AlertDialog.Builder(AppBackupActivity.this);
                dialog.setCancelable(false);
                dialog.setTitle("Backup Completed");
                dialog.setMessage("App Location: " + apk_dir.getAbsolutePath().trim());
                dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // reset selected state of the list
                        adapter_backup.resetSelected();
                        adapter_backup.notifyDataSetChanged();

                        // Reloading the list lets Utils.backupExistChecker run again on the
                        // freshly loaded apps after the new backups exist.
                        RefreshTask(false);

                        dialog.dismiss();
                    }
                });
                dialog.show();
            } else {
                Toast.makeText(AppBackupActivity.this, "App backup failed!", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
