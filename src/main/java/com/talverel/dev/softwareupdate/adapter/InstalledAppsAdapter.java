/*
 * Abstract RecyclerView adapter that shows InstalledAppsData records in
 * R.layout.row_installed_apps rows and hands taps on each row's check-update area to a subclass.
 * onCreateViewHolder inflates a row, and DataHolder finds its views. onBindViewHolder fills them,
 * hides empty date fields, and wires the click area to onInstalledListClickItem, which the
 * subclass must implement.
 */
package com.talverel.dev.softwareupdate.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talverel.dev.softwareupdate.R;
import com.talverel.dev.softwareupdate.classes.InstalledAppsData;

import java.util.ArrayList;

public abstract class InstalledAppsAdapter extends RecyclerView.Adapter<InstalledAppsAdapter.DataHolder> {

    Context mContext;
    /**
     * Held by reference, so changes to this list need a notify call on the adapter before they
     * show.
     */
    ArrayList<InstalledAppsData> array_data;

    public InstalledAppsAdapter(Context context, ArrayList<InstalledAppsData> arrayList) {

        mContext = context;
        array_data = arrayList;
    }

    @Override
    public int getItemCount() {
        return array_data.size();
    }

    @Override
    public void onBindViewHolder(final DataHolder holder, final int position) {

        final InstalledAppsData data = array_data.get(position);

        // Every string field must be non-null, because trim() is called on it; trimming also lets
        // whitespace-only dates count as empty below.
        String app_name = data.app_name.trim();
        String app_package = data.app_package.trim();
        String app_version = data.app_version.trim();
        String install_time = data.install_time.trim();
        String update_time = data.last_update_time.trim();
        Drawable app_icon = data.icon_drawable;

        holder.img_app_icon.setImageDrawable(app_icon);
        holder.txt_app_name.setText(app_name);
        holder.txt_app_package.setText(app_package);
        // Adds a fixed label; for example, version 2.4.1 shows as Version : 2.4.1.
        holder.txt_app_version.setText("Version : " + app_version);
        holder.txt_install_time.setText(install_time);
        holder.txt_update_time.setText(update_time);

        // Rows are reused, so a row hidden for an empty date is shown again for one that has it.
        if (install_time.length() == 0) {
            holder.txt_install_time.setVisibility(View.GONE);
        } else {
            holder.txt_install_time.setVisibility(View.VISIBLE);
        }
        if (update_time.length() == 0) {
            holder.txt_update_time.setVisibility(View.GONE);
        } else {
            holder.txt_update_time.setVisibility(View.VISIBLE);
        }

        holder.rel_check_update.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {

                // Reports the position this row had when it was bound, along with the clicked
                // view, to the subclass.
                onInstalledListClickItem(position, v);
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        // Each position gets its own view type, so RecyclerView only hands back a holder for the
        // same position it was made for, and viewType goes unused in onCreateViewHolder.
        return position;
    }

    @Override
    public DataHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_installed_apps, parent, false);
        return new DataHolder(v);
    }

    /**
     * Caches the row's views once per inflated row, so binding does not search the layout again.
     */
    public class DataHolder extends RecyclerView.ViewHolder {

        public TextView txt_app_name, txt_app_version, txt_app_package, txt_install_time, txt_update_time;
        public ImageView img_app_icon;
        public RelativeLayout rel_check_update;

        DataHolder(View v) {
            super(v);

            img_app_icon = (ImageView) v.findViewById(R.id.row_installed_img_app_icon);
            txt_app_name = (TextView) v.findViewById(R.id.row_installed_txt_app_name);
            txt_app_package = (TextView) v.findViewById(R.id.row_installed_txt_app_package);
            txt_app_version = (TextView) v.findViewById(R.id.row_installed_txt_app_version);
            txt_install_time = (TextView) v.findViewById(R.id.row_installed_txt_installed_date);
            txt_update_time = (TextView) v.findViewById(R.id.row_installed_txt_updated_date);
            rel_check_update = (RelativeLayout) v.findViewById(R.id.row_installed_rel_check_update);
        }
    }

    /**
     * Called on a tap in the check-update area of a row; the subclass decides what the tap does.
     */
    public abstract void onInstalledListClickItem(int position, View view);
}
