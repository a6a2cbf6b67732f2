/*
 * ListView adapter that shows UpdateRequireAppsClass records in R.layout.row_update_check_apps
 * rows, with bitmap icons, labelled version and date text, and a check-update text. getView reuses
 * a recycled row when one is given, keeping its views in a ViewHolder stored as the row's tag.
 * Otherwise it inflates a new row and creates the holder.
 */
package com.talverel.dev.softwareupdate.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talverel.dev.softwareupdate.R;
import com.talverel.dev.softwareupdate.classes.UpdateRequireAppsClass;

import java.util.ArrayList;

public class UpdateRequireAppsAdapter extends BaseAdapter
{
    /**
     * Holds the item most recently bound by getView; it is overwritten on each call and read only
     * there.
     */
    UpdateRequireAppsClass update_app_data;

    /**
     * The constructor replaces this empty list with the caller's list, held by reference.
     */
    ArrayList<UpdateRequireAppsClass> array_update_apps = new ArrayList<UpdateRequireAppsClass>();

    Context mContext = null;
    public LayoutInflater mInflater = null;

    private class ViewHolder {
        TextView txt_app_name, txt_app_version, txt_app_package, txt_install_time, txt_update_time, txt_check_update;
        ImageView img_app_icon;
    }

    public UpdateRequireAppsAdapter(Activity activity, ArrayList<UpdateRequireAppsClass> update_apps) {

        mContext = activity;
        array_update_apps = update_apps;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return array_update_apps.size();
    }

    @Override
    public UpdateRequireAppsClass getItem(int position) {
        return array_update_apps.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        try
        {
            ViewHolder holder;

            // A null convertView means ListView has no row to recycle, so a new row is inflated
            // and its views are looked up once; otherwise the holder saved in the tag is reused.
            if (convertView == null)
            {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.row_update_check_apps, null);

                holder.img_app_icon = (ImageView) convertView.findViewById(R.id.row_update_img_app_icon);
                holder.txt_app_name = (TextView) convertView.findViewById(R.id.row_update_txt_app_name);
                holder.txt_app_package = (TextView) convertView.findViewById(R.id.row_update_txt_app_package);
                holder.txt_app_version = (TextView) convertView.findViewById(R.id.row_update_txt_app_version);
                holder.txt_install_time = (TextView) convertView.findViewById(R.id.row_update_txt_installed_date);
                holder.txt_update_time = (TextView) convertView.findViewById(R.id.row_update_txt_updated_date);
                holder.txt_check_update = (TextView) convertView.findViewById(R.id.row_update_txt_app_update);

                convertView.setTag(holder);
            }
            else {
                holder = (ViewHolder) convertView.getTag();
            }

            update_app_data = getItem(position);

            String app_name = update_app_data.app_name.trim();
            String app_package = update_app_data.app_package.trim();
            String app_version = update_app_data.app_version.trim();
            String install_time = update_app_data.install_time.trim();
            String update_time = update_app_data.last_update_time.trim();
            // Each string field must be non-null, since trim() is called on it; a failure here is
            // caught below.
            String check_update = update_app_data.check_update.trim();
            Bitmap app_icon = update_app_data.icon_bitmap;

            holder.img_app_icon.setImageBitmap(app_icon);
            holder.txt_app_name.setText(app_name);
            holder.txt_app_package.setText(app_package);
            // Labels are joined with no space; for example, version 5.0 shows as Version:5.0.
            holder.txt_app_version.setText("Version:" + app_version);
            holder.txt_install_time.setText("Installed:" + install_time);
            holder.txt_update_time.setText("Last Modified:" + update_time);
            holder.txt_check_update.setText(check_update);
        }
        catch (Exception e) {
            // Any exception while building or filling the row is printed and swallowed, and
            // convertView is returned as it stands at that point.
            e.printStackTrace();
        }

        return convertView;
    }
}
