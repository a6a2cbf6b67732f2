/*
 * Shows camera entries in a RecyclerView, one row per CameraDetails entry with a name and an info
 * text. MyViewHolder looks up the two text views in row_camera_item once. onBindViewHolder copies
 * the trimmed strings from the entry at that position into them. View types are not overridden, so
 * holders are recycled across rows, and both views are rewritten on every bind. The list is the
 * caller's, held by reference.
 */
package com.talverel.dev.softwareupdate.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talverel.dev.softwareupdate.R;
import com.talverel.dev.softwareupdate.classes.CameraDetails;

import java.util.ArrayList;

public class CameraAdapter extends RecyclerView.Adapter<CameraAdapter.MyViewHolder>
{

    /**
     * The initial empty list is discarded in the constructor, which stores the caller's list
     * itself.
     */
    ArrayList<CameraDetails> array_data = new ArrayList<>();
    /**
     * Overwritten on each bind with that row's entry; it carries no state between rows.
     */
    CameraDetails all_data;
    Context mContext;

    public CameraAdapter(Context context, ArrayList<CameraDetails> list)
    {
        this.mContext = context;
        this.array_data = list;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // read and inflate the view from xml
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_camera_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position)
    {
        // get all values by array-data and position
        all_data = array_data.get(position);

        // values at particular position
        String camera_name = all_data.camera_name.trim();
        // camera_name and camera_info must be non-null, because trim() would throw
        // NullPointerException otherwise.
        String camera_info = all_data.camera_info.trim();

        holder.txt_camera_name.setText(camera_name);
        // Both views are set unconditionally, so a recycled holder never shows text from a
        // previous camera.
        holder.txt_camera_info.setText(camera_info);
    }

    @Override
    public int getItemCount()
    {
        return array_data.size();
    }


    // initialize and read the value
    public class MyViewHolder extends RecyclerView.ViewHolder
    {
        TextView txt_camera_name;
        TextView txt_camera_info;

        public MyViewHolder(View itemView)
        {
            super(itemView);

            // at run-time store the value
            txt_camera_name = (TextView) itemView.findViewById(R.id.row_camera_name);
            txt_camera_info = (TextView) itemView.findViewById(R.id.row_camera_info);
        }
    }
}
