/*
 * Lists system apps in a RecyclerView, one row per SystemAppsClass entry showing its icon, name
 * and package name, using the same row_applications layout as the installed-apps list. Holders
 * find their views once when created. Each bind copies the entry's fields into them and sets a
 * click listener that reports the row's live position to the abstract onAllSystemListClickItem.
 * Item count comes directly from the caller's list, which is kept by reference rather than copied.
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
import com.talverel.dev.softwareupdate.classes.SystemAppsClass;

import java.util.ArrayList;

public abstract class AllSystemAppsAdapter extends RecyclerView.Adapter<AllSystemAppsAdapter.DataHolder>
{
    /**
     * Shared with the caller. Entries need non-null app_name and app_package, because
     * onBindViewHolder trims both.
     */
    ArrayList<SystemAppsClass> array_data;
    Context mContext;

    public AllSystemAppsAdapter(Context context, ArrayList<SystemAppsClass> list)
    {
        this.mContext = context;
        this.array_data = list;
    }

    @Override
    public DataHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        LayoutInflater v = LayoutInflater.from(parent.getContext());
        View view = v.inflate(R.layout.row_applications, parent, false);
        return new DataHolder(view);
    }

    @Override
    public void onBindViewHolder(final DataHolder holder, int position)
    {
        SystemAppsClass sac = array_data.get(position);

        String app_name = sac.app_name.trim();
        String app_package = sac.app_package.trim();
        Drawable icon_drawable = sac.icon_drawable;

        holder.img_app_icon.setImageDrawable(icon_drawable);
        holder.txt_app_name.setText(app_name);
        holder.txt_app_package.setText(app_package);

        // A new listener replaces the old one on every bind. It captures the holder rather than
        // the position, so it always asks for the position the row holds now.
        holder.rel_main.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Looked up at click time, because items added or removed earlier in the list
                // shift this row's index after binding. The value is NO_POSITION (-1) during a
                // removal, and the subclass receives it as is.
                int position = holder.getAdapterPosition();

                onAllSystemListClickItem(position, v);
            }
        });
    }

    @Override
    public int getItemViewType(int position)
    {
        // Each position becomes its own view type, so RecyclerView never hands a holder bound at
        // one position to another position.
        return position;
    }

    @Override
    public int getItemCount()
    {
        return array_data.size();
    }

    /**
     * Subclasses decide what a tap does. pos may be NO_POSITION, so it should be checked before
     * indexing the list.
     */
    public abstract void onAllSystemListClickItem(int pos, View v);

    public class DataHolder extends RecyclerView.ViewHolder
    {
        public ImageView img_app_icon;
        public TextView txt_app_name;
        public TextView txt_app_package;

        RelativeLayout rel_main;

        DataHolder(View itemView)
        {
            super(itemView);

            rel_main = (RelativeLayout) itemView.findViewById(R.id.row_apps_rel_main);
            img_app_icon = (ImageView) itemView.findViewById(R.id.row_apps_img_icon);
            txt_app_name = (TextView) itemView.findViewById(R.id.row_apps_txt_app_name);
            txt_app_package = (TextView) itemView.findViewById(R.id.row_apps_txt_app_package);
        }
    }
}
