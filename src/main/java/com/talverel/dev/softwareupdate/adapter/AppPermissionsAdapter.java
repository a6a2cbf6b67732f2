/*
 * Shows an app's permissions as a numbered RecyclerView list, one row per AppPermissionsClass
 * entry. DataHolder looks up the number and name views in row_permissions when a holder is
 * created. onBindViewHolder writes the one-based index and the trimmed permission name into them.
 * Rows have no click handling, and the count follows the caller's list, which is kept by
 * reference.
 */
package com.talverel.dev.softwareupdate.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talverel.dev.softwareupdate.R;
import com.talverel.dev.softwareupdate.classes.AppPermissionsClass;

import java.util.ArrayList;

public class AppPermissionsAdapter extends RecyclerView.Adapter<AppPermissionsAdapter.DataHolder>
{
    ArrayList<AppPermissionsClass> array_data;
    Context mContext;

    public AppPermissionsAdapter(Context context, ArrayList<AppPermissionsClass> list)
    {
        this.mContext = context;
        this.array_data = list;
    }

    @Override
    public DataHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        LayoutInflater v = LayoutInflater.from(parent.getContext());
        View view = v.inflate(R.layout.row_permissions, parent, false);
        return new DataHolder(view);
    }

    @Override
    public void onBindViewHolder(final DataHolder holder, int position)
    {
        AppPermissionsClass apc = array_data.get(position);

        // The index is one-based, so the first entry shows "1." and the twelfth shows "12.".
        String no = (position + 1) + ".";
        // permission_name must not be null, because trim() would throw NullPointerException.
        String permission_name = apc.permission_name.trim();

        holder.txt_no.setText(no);
        holder.txt_permission_name.setText(permission_name);

    }

    @Override
    public int getItemViewType(int position)
    {
        // Giving every position its own view type means a holder is bound only at the position it
        // was created for.
        return position;
    }

    @Override
    public int getItemCount()
    {
        return array_data.size();
    }

    public class DataHolder extends RecyclerView.ViewHolder
    {
        public TextView txt_no;
        public TextView txt_permission_name;

        /**
         * Looked up along with the text views, but nothing in bind reads it.
         */
        RelativeLayout rel_main;

        DataHolder(View itemView)
        {
            super(itemView);

            rel_main = (RelativeLayout) itemView.findViewById(R.id.row_permissions_rel_main);
            txt_no = (TextView) itemView.findViewById(R.id.row_permissions_txt_no);
            txt_permission_name = (TextView) itemView.findViewById(R.id.row_permissions_txt_name);
        }
    }
}
