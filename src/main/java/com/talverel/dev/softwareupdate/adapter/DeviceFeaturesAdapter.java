/*
 * Binds a list of device feature records to RecyclerView rows. Each row shows the feature's name
 * and a checked or unchecked icon chosen from its status text. RecyclerView inflates rows through
 * onCreateViewHolder and then calls onBindViewHolder for each position, reading from the list
 * passed to the constructor.
 */
package com.talverel.dev.softwareupdate.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talverel.dev.softwareupdate.R;
import com.talverel.dev.softwareupdate.classes.DeviceFeaturesDetails;

import java.util.ArrayList;

public class DeviceFeaturesAdapter extends RecyclerView.Adapter<DeviceFeaturesAdapter.MyViewHolder> {

    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView txt_feature_name;
        ImageView img_is_available;

        public MyViewHolder(View view) {

            super(view);

            txt_feature_name = view.findViewById(R.id.row_feature_txt_name);
            img_is_available = view.findViewById(R.id.row_feature_img_status);
        }
    }

    Context mContext;
    /**
     * Scratch slot that every bind reassigns, so it holds whichever item was bound last.
     */
    DeviceFeaturesDetails all_data;
    ArrayList<DeviceFeaturesDetails> array_data = new ArrayList<>();

    public DeviceFeaturesAdapter(Context mContext, ArrayList<DeviceFeaturesDetails> array_data) {
        this.mContext = mContext;
        this.array_data = array_data;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_device_features, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        // Both fields are trimmed before use, so they must be non-null or the bind throws.
        all_data = array_data.get(position);

        String feature_name = all_data.feature_name.trim();
        String feature_status = all_data.feature_status.trim();

        holder.txt_feature_name.setText(feature_name);

        // Status is matched case-insensitively against the localized labels, so the data must use
        // the current locale's wording. A status that matches neither label leaves the image as it
        // was.
        if(feature_status.equalsIgnoreCase(mContext.getResources().getString(R.string.lbl_available))){
            holder.img_is_available.setImageResource(R.drawable.ic_vector_checked);
        }else if(feature_status.equalsIgnoreCase(mContext.getResources().getString(R.string.lbl_not_supported))){
            holder.img_is_available.setImageResource(R.drawable.ic_vector_unchecked);
        }

    }

    @Override
    public int getItemCount() {
        return array_data.size();
    }
}
