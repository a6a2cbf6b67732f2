/*
 * Shows an app's broadcast receivers as a numbered RecyclerView list, one row per
 * AppReceiversClass entry, with the receiver name and an optional exported line. Each DataHolder
 * finds its views in row_receivers once. onBindViewHolder formats the entry, hides the exported
 * line when its trimmed value is empty, and then writes the text. The list is the caller's own
 * object, so getItemCount reflects its current size.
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
import com.talverel.dev.softwareupdate.classes.AppReceiversClass;

import java.util.ArrayList;

public class AppReceiversAdapter extends RecyclerView.Adapter<AppReceiversAdapter.DataHolder>
{
    ArrayList<AppReceiversClass> array_data;
    Context mContext;

    public AppReceiversAdapter(Context context, ArrayList<AppReceiversClass> list)
    {
        this.mContext = context;
        this.array_data = list;
    }

    @Override
    public AppReceiversAdapter.DataHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        LayoutInflater v = LayoutInflater.from(parent.getContext());
        View view = v.inflate(R.layout.row_receivers, parent, false);
        return new AppReceiversAdapter.DataHolder(view);
    }

    @Override
    public void onBindViewHolder(final AppReceiversAdapter.DataHolder holder, int position)
    {
        AppReceiversClass arc = array_data.get(position);

        // The number shown is position plus one, for example "1." for the first receiver.
        String no = (position + 1) + ".";
        String receiver_name = arc.receiver_name.trim();
        // Both receiver_name and is_exported are trimmed, so neither may be null.
        String is_exported = arc.is_exported.trim();
        String str_is_exported = "Exported : " + is_exported;

        // An empty trimmed value, such as "" or "  ", removes the line from layout with GONE. Any
        // other value, such as "false", shows "Exported : false". Setting VISIBLE in the else
        // branch restores a line hidden by earlier data.
        if (is_exported.length() == 0)
        {
            holder.txt_receiver_exported.setVisibility(View.GONE);
        }
        else
        {
            holder.txt_receiver_exported.setVisibility(View.VISIBLE);
        }

        holder.txt_no.setText(no);
        holder.txt_receiver_name.setText(receiver_name);
        // Set in every case; when the line is hidden, this text just goes unseen.
        holder.txt_receiver_exported.setText(str_is_exported);
    }

    @Override
    public int getItemViewType(int position)
    {
        // Every row gets a distinct view type, so holders never move between positions.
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
        public TextView txt_receiver_name;
        public TextView txt_receiver_exported;

        RelativeLayout rel_main;

        DataHolder(View itemView)
        {
            super(itemView);

            rel_main = (RelativeLayout) itemView.findViewById(R.id.row_receivers_rel_main);
            txt_no = (TextView) itemView.findViewById(R.id.row_receivers_txt_no);
            txt_receiver_name = (TextView) itemView.findViewById(R.id.row_receivers_txt_name);
            txt_receiver_exported = (TextView) itemView.findViewById(R.id.row_receivers_txt_exported);
        }
    }
}
