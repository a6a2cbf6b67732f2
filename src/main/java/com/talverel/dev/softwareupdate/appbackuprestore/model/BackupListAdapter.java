/*
 * Adapter for the backup screen's list of installed apps. It keeps two lists: all_apps is the full
 * set that the name filter searches, and app_list is what is currently shown. Both start as the
 * same list. Selection is a SparseBooleanArray keyed by position in app_list, and getSelectedApps
 * maps those positions back to models. Because positions change meaning whenever the filter swaps
 * app_list, publishResults clears the selection. Each mutator calls notifyDataSetChanged so rows
 * repaint with the new state.
 */
package com.talverel.dev.softwareupdate.appbackuprestore.model;

import android.app.Activity;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.talverel.dev.softwareupdate.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the apps to back up: icon, name, version, a mark when a backup exists and a backup
 * button. Keeps which rows are selected (by position in the shown list) and filters by name.
 */
public abstract class BackupListAdapter extends BaseAdapter implements Filterable {

    private Activity activity;
    /**
     * The unfiltered source list; every filter pass searches this one, not the shown list.
     */
    private List<BackupModel> all_apps;
    /**
     * Replaced by each filter result; getCount, getItem and getView all read this list.
     */
    private List<BackupModel> app_list;
    /**
     * Holds true only for selected positions in app_list; unselected positions are removed, not
     * stored as false.
     */
    private SparseBooleanArray selected_items = new SparseBooleanArray();

    public BackupListAdapter(Activity activity, List<BackupModel> app_list) {
        this.activity = activity;
        this.all_apps = app_list;
        this.app_list = app_list;
    }

    /**
     * Called with the row's position and the clicked view.
     */
    public abstract void onBackupListClickItem(int position, View v);

    @Override
    public int getCount() {
        return app_list.size();
    }

    @Override
    public BackupModel getItem(int position) {
        return app_list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Recycled views keep the last row's state, so every property below, background included,
        // is set on each call.
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.row_app_backup, parent, false);
        }
        BackupModel app = app_list.get(position);

        ((ImageView) convertView.findViewById(R.id.row_backup_img_icon)).setImageDrawable(app.getApp_icon());
        ((TextView) convertView.findViewById(R.id.row_backup_txt_name)).setText(app.getApp_name());
        ((TextView) convertView.findViewById(R.id.row_backup_txt_version)).setText(app.getVersion_name());
        convertView.findViewById(R.id.row_backup_txt_exist).setVisibility(app.isBackup_exist() ? View.VISIBLE : View.GONE);
        convertView.setBackgroundResource(selected_items.get(position) ? R.color.backup_selected_row : android.R.color.transparent);

        // Re-registered on every bind so the captured position matches the row this recycled view
        // now shows.
        convertView.findViewById(R.id.row_backup_img_backup).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackupListClickItem(position, v);
            }
        });
        return convertView;
    }

    public void setSelected(int position, boolean selected) {
        if (selected) {
            selected_items.put(position, true);
        } else {
            // Deleting rather than storing false keeps size() and keyAt() limited to selected
            // rows, which getSelectedApps relies on.
            selected_items.delete(position);
        }
        notifyDataSetChanged();
    }

    public void selectAll() {
        // Selects only the rows currently shown, not those hidden by the filter.
        for (int i = 0; i < app_list.size(); i++) {
            selected_items.put(i, true);
        }
        notifyDataSetChanged();
    }

    public void resetSelected() {
        selected_items.clear();
        notifyDataSetChanged();
    }

    public List<BackupModel> getSelectedApps() {
        List<BackupModel> selected_apps = new ArrayList<>();
        // SparseBooleanArray keeps keys ascending, so the result follows list order.
        for (int i = 0; i < selected_items.size(); i++) {
            selected_apps.add(app_list.get(selected_items.keyAt(i)));
        }
        return selected_apps;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // A null or blank query becomes "", which every name contains, so the full list
                // comes back.
                String query = constraint == null ? "" : constraint.toString().trim().toLowerCase();
                List<BackupModel> found = new ArrayList<>();
                for (BackupModel app : all_apps) {
                    // Case-insensitive substring match, so "cam" finds "Camera".
                    if (app.getApp_name().toLowerCase().contains(query)) {
                        found.add(app);
                    }
                }
                FilterResults results = new FilterResults();
                results.values = found;
                results.count = found.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                app_list = (List<BackupModel>) results.values;
                // The old positions point into the previous list, so the selection is dropped
                // rather than left on the wrong apps.
                selected_items.clear();
                notifyDataSetChanged();
            }
        };
    }
}
