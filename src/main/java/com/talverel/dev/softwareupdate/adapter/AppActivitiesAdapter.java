/*
 * Shows an app's activities as a numbered RecyclerView list, one row per AppActivitiesClass entry,
 * giving the activity name plus optional exported and orientation lines. DataHolder finds the row
 * views from row_activities once. onBindViewHolder builds the display strings and hides either
 * optional line when its value trims to empty. Rows have no click handling, and the count tracks
 * the caller's list, which is kept by reference.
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
import com.talverel.dev.softwareupdate.classes.AppActivitiesClass;

import java.util.ArrayList;

public class AppActivitiesAdapter extends RecyclerView.Adapter<AppActivitiesAdapter.DataHolder>
{
    ArrayList<AppActivitiesClass> array_data;
    Context mContext;

    public AppActivitiesAdapter(Context context, ArrayList<AppActivitiesClass> list)
    {
        this.mContext = context;
        this.array_data = list;
    }

    @Override
    public DataHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        LayoutInflater v = LayoutInflater.from(parent.getContext());
        View view = v.inflate(R.layout.row_activities, parent, false);
        return new DataHolder(view);
    }

    @Override
    public void onBindViewHolder(final DataHolder holder, int position)
    {
        AppActivitiesClass aac = array_data.get(position);

        // The displayed number is one-based: position 0 shows "1." and position 9 shows "10.".
        String no = (position + 1) + ".";
        String activity_name = aac.activity_name.trim();
        // is_exported and orientation_name must be non-null strings, because trim() runs before
        // any emptiness check.
        String is_exported = aac.is_exported.trim();
        String orientation = aac.orientation_name.trim();
        // The label prefixes are added after trimming, so a value of " true " is shown as
        // "Exported : true".
        String str_is_exported = "Exported : " + is_exported;
        String str_orientation = "Orientation : " + orientation;

        // An empty or all-whitespace value hides the whole line. Because GONE removes it from
        // layout, no blank gap is left. The VISIBLE branch matters too: without it, a row rebound
        // with new data would keep a line hidden by earlier data.
        if (is_exported.length() == 0)
        {
            holder.txt_activity_exported.setVisibility(View.GONE);
        }
        else
        {
            holder.txt_activity_exported.setVisibility(View.VISIBLE);
        }

        // Same rule for orientation: for example, "" hides the line, and "portrait" shows
        // "Orientation : portrait".
        if (orientation.length() == 0)
        {
            holder.txt_activity_orientation.setVisibility(View.GONE);
        }
        else
        {
            holder.txt_activity_orientation.setVisibility(View.VISIBLE);
        }

        holder.txt_no.setText(no);
        holder.txt_activity_name.setText(activity_name);
        // The text is set even when the line is hidden; a hidden line simply shows "Exported : "
        // with nothing after it if it is made visible later.
        holder.txt_activity_exported.setText(str_is_exported);
        holder.txt_activity_orientation.setText(str_orientation);
    }

    @Override
    public int getItemViewType(int position)
    {
        // Returning the position as the view type keeps holders from moving between positions.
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
        public TextView txt_activity_name;
        public TextView txt_activity_exported;
        public TextView txt_activity_orientation;

        RelativeLayout rel_main;

        DataHolder(View itemView)
        {
            super(itemView);

            rel_main = (RelativeLayout) itemView.findViewById(R.id.row_activities_rel_main);
            txt_no = (TextView) itemView.findViewById(R.id.row_activities_txt_no);
            txt_activity_name = (TextView) itemView.findViewById(R.id.row_activities_txt_name);
            txt_activity_exported = (TextView) itemView.findViewById(R.id.row_activities_txt_exported);
            txt_activity_orientation = (TextView) itemView.findViewById(R.id.row_activities_txt_orientation);
        }
    }
}
