/*
 * Shows an app's content providers as a numbered RecyclerView list, one row per AppProvidersClass
 * entry, with the provider name and an exported line that appears only when that value is
 * non-empty. Holders resolve their views from row_providers once when created. Each bind derives
 * the display strings from the list entry and sets the exported line's visibility before filling
 * the text. The adapter reads the caller's list directly for both entries and count.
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
import com.talverel.dev.softwareupdate.classes.AppProvidersClass;

import java.util.ArrayList;

public class AppProvidersAdapter extends RecyclerView.Adapter<AppProvidersAdapter.DataHolder>
{
    ArrayList<AppProvidersClass> array_data;
    Context mContext;

    public AppProvidersAdapter(Context context, ArrayList<AppProvidersClass> list)
    {
        this.mContext = context;
        this.array_data = list;
    }

    @Override
    public AppProvidersAdapter.DataHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        LayoutInflater v = LayoutInflater.from(parent.getContext());
        View view = v.inflate(R.layout.row_providers, parent, false);
        return new AppProvidersAdapter.DataHolder(view);
    }

    @Override
    public void onBindViewHolder(final AppProvidersAdapter.DataHolder holder, int position)
    {
        AppProvidersClass apc = array_data.get(position);

        // One-based numbering: position 2 becomes "3.".
        String no = (position + 1) + ".";
        String provider_name = apc.provider_name.trim();
        // Must be non-null; an empty value is allowed and means the exported line is hidden.
        String is_exported = apc.is_exported.trim();
        String str_is_exported = "Exported : " + is_exported;

        // Whitespace-only values count as empty because of the trim above, so " " hides the line.
        // Both branches set visibility, so a rebound row does not keep a state left over from
        // earlier data.
        if (is_exported.length() == 0)
        {
            holder.txt_provider_exported.setVisibility(View.GONE);
        }
        else
        {
            holder.txt_provider_exported.setVisibility(View.VISIBLE);
        }

        holder.txt_no.setText(no);
        holder.txt_provider_name.setText(provider_name);
        // Written even when the line is GONE, in which case the text is just the bare "Exported :
        // " prefix and is not drawn.
        holder.txt_provider_exported.setText(str_is_exported);
    }

    @Override
    public int getItemViewType(int position)
    {
        // Position doubles as view type, so RecyclerView keeps a separate holder pool for each
        // row.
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
        public TextView txt_provider_name;
        public TextView txt_provider_exported;

        RelativeLayout rel_main;

        DataHolder(View itemView)
        {
            super(itemView);

            rel_main = (RelativeLayout) itemView.findViewById(R.id.row_providers_rel_main);
            txt_no = (TextView) itemView.findViewById(R.id.row_providers_txt_no);
            txt_provider_name = (TextView) itemView.findViewById(R.id.row_providers_txt_name);
            txt_provider_exported = (TextView) itemView.findViewById(R.id.row_providers_txt_exported);
        }
    }
}
