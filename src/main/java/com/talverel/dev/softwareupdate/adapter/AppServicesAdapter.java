/*
 * Shows an app's services as a numbered RecyclerView list, one row per AppServicesClass entry,
 * with the service name and an exported line shown only when a value is present. Holders resolve
 * their views from row_services on creation. Each bind trims the entry's strings, chooses the
 * exported line's visibility, and fills in the number, name and label. Entries and count come
 * straight from the caller's list, held by reference.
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
import com.talverel.dev.softwareupdate.classes.AppServicesClass;

import java.util.ArrayList;

public class AppServicesAdapter extends RecyclerView.Adapter<AppServicesAdapter.DataHolder>
{
    ArrayList<AppServicesClass> array_data;
    Context mContext;

    public AppServicesAdapter(Context context, ArrayList<AppServicesClass> list)
    {
        this.mContext = context;
        this.array_data = list;
    }

    @Override
    public AppServicesAdapter.DataHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        LayoutInflater v = LayoutInflater.from(parent.getContext());
        View view = v.inflate(R.layout.row_services, parent, false);
        return new AppServicesAdapter.DataHolder(view);
    }

    @Override
    public void onBindViewHolder(final AppServicesAdapter.DataHolder holder, int position)
    {
        AppServicesClass asc = array_data.get(position);

        // Numbering starts at one: position 4 shows "5.".
        String no = (position + 1) + ".";
        String service_name = asc.service_name.trim();
        // is_exported must be non-null, since trim() is called on it. After trimming, its
        // emptiness decides whether the exported line is shown.
        String is_exported = asc.is_exported.trim();
        String str_is_exported = "Exported : " + is_exported;

        // For example, " " trims to "" and hides the line, while "true" shows "Exported : true".
        // Visibility is set on both paths so that a rebind with new data corrects the earlier
        // state.
        if (is_exported.length() == 0)
        {
            holder.txt_service_exported.setVisibility(View.GONE);
        }
        else
        {
            holder.txt_service_exported.setVisibility(View.VISIBLE);
        }

        holder.txt_no.setText(no);
        holder.txt_service_name.setText(service_name);
        // The label is written whether or not the line is visible.
        holder.txt_service_exported.setText(str_is_exported);

    }

    @Override
    public int getItemViewType(int position)
    {
        // Because the view type equals the position, a holder is only ever bound at its own
        // position.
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
        public TextView txt_service_name;
        public TextView txt_service_exported;

        RelativeLayout rel_main;

        DataHolder(View itemView)
        {
            super(itemView);

            rel_main = (RelativeLayout) itemView.findViewById(R.id.row_services_rel_main);
            txt_no = (TextView) itemView.findViewById(R.id.row_services_txt_no);
            txt_service_name = (TextView) itemView.findViewById(R.id.row_services_txt_name);
            txt_service_exported = (TextView) itemView.findViewById(R.id.row_services_txt_exported);
        }
    }
}
