/*
 * Lists sensor names in RecyclerView rows and forwards a tap on a row to
 * onSensorsAdapterClickItem, which a subclass must implement to decide what happens next.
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
import com.talverel.dev.softwareupdate.classes.SensorDetails;

import java.util.ArrayList;

public abstract class SensorsAdapter extends RecyclerView.Adapter<SensorsAdapter.MyViewHolder> {

    public class MyViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout rel_main;
        TextView txt_sensor_name;

        public MyViewHolder(View view) {

            super(view);

            rel_main = view.findViewById(R.id.row_sensor_rel_main);
            txt_sensor_name = view.findViewById(R.id.row_sensor_txt_name);

            // The selected state lets a marquee ellipsis, if the layout sets one, scroll without
            // focus.
            txt_sensor_name.setSelected(true);
        }

    }

    Context mContext;
    SensorDetails all_data;
    ArrayList<SensorDetails> array_data = new ArrayList<>();

    public SensorsAdapter(Context mContext, ArrayList<SensorDetails> array_data) {
        this.mContext = mContext;
        this.array_data = array_data;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_sensors, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        all_data = array_data.get(position);

        String name = all_data.sensor_name.trim();

        holder.txt_sensor_name.setText(name);

        // Each bind sets a new listener, replacing the one left from the holder's previous row.
        holder.rel_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read at click time rather than captured at bind, so it reflects
                // moves since binding. It is RecyclerView.NO_POSITION (-1) if the item was
                // removed.
                onSensorsAdapterClickItem(holder.getAdapterPosition(), view);
            }
        });

    }

    /**
     * Receives the adapter position of the tapped row and the clicked root view.
     */
    public abstract void onSensorsAdapterClickItem(int position, View view);

    @Override
    public int getItemCount() {
        return array_data.size();
    }
}
