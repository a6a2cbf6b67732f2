/*
 * Lists the installed apps in a RecyclerView, one row per InstalledAppsClass entry showing its
 * icon, name and package name, and passes row taps to a subclass. onCreateViewHolder inflates
 * row_applications, and DataHolder looks up the row's views once. onBindViewHolder then fills
 * those views from the list entry at that position and attaches a click listener. The listener
 * forwards the row's current position to the abstract onAllInstalledListClickItem. The adapter
 * keeps the caller's list by reference, so edits to that list appear only after a notify call.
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
import com.talverel.dev.softwareupdate.classes.InstalledAppsClass;

import java.util.ArrayList;

public abstract class AllInstalledAppsAdapter extends RecyclerView.Adapter<AllInstalledAppsAdapter.DataHolder>
{
    /**
     * Held by reference, not copied. app_name and app_package must be non-null, because bind calls
     * trim() on them and a null would throw NullPointerException.
     */
    ArrayList<InstalledAppsClass> array_data;
    Context mContext;

    public AllInstalledAppsAdapter(Context context, ArrayList<InstalledAppsClass> list)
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
        InstalledAppsClass iac = array_data.get(position);

        // Trimming only affects what is displayed; the stored entry keeps any surrounding
        // whitespace.
        String app_name = iac.app_name.trim();
        String app_package = iac.app_package.trim();
        Drawable icon_drawable = iac.icon_drawable;

        holder.img_app_icon.setImageDrawable(icon_drawable);
        holder.txt_app_name.setText(app_name);
        holder.txt_app_package.setText(app_package);

        holder.rel_main.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The position is read when the tap happens rather than captured at bind time,
                // since the bound value goes stale once rows are inserted or removed above this
                // one. It can be RecyclerView.NO_POSITION (-1) while the row is being removed, and
                // it is passed on unchanged.
                int position = holder.getAdapterPosition();

                onAllInstalledListClickItem(position, v);
            }
        });
    }

    @Override
    public int getItemViewType(int position)
    {
        // Using the position as the view type gives every row a type of its own. A holder is
        // therefore only reused for the same position, and onCreateViewHolder runs for each new
        // position shown.
        return position;
    }

    @Override
    public int getItemCount()
    {
        return array_data.size();
    }

    /**
     * Subclasses supply the tap handling. pos indexes the same list the adapter shows and may be
     * NO_POSITION, as noted above; v is the tapped row layout.
     */
    public abstract void onAllInstalledListClickItem(int pos, View v);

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
