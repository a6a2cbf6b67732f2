/*
 * Binds processor name and value pairs to RecyclerView rows, drawing a separator above each
 * repeated "Processor" heading so the flat list reads as one group per processor. The list given
 * to the constructor backs both row binding and the item count.
 */
package com.talverel.dev.softwareupdate.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talverel.dev.softwareupdate.R;
import com.talverel.dev.softwareupdate.classes.ProcessorDetails;

import java.util.ArrayList;

public class ProcessorDetailsAdapter extends RecyclerView.Adapter<ProcessorDetailsAdapter.MyViewHolder> {

    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView txt_processor_name;
        TextView txt_processor_value;
        View view_separator;

        public MyViewHolder(View view) {

            super(view);

            txt_processor_name = view.findViewById(R.id.row_processor_txt_name);
            txt_processor_value = view.findViewById(R.id.row_processor_txt_value);
            view_separator = view.findViewById(R.id.row_processor_hr_view);

        }
    }

    Context mContext;
    /**
     * Scratch slot that each bind overwrites with the item at that position.
     */
    ProcessorDetails all_data;
    ArrayList<ProcessorDetails> array_data = new ArrayList<>();

    public ProcessorDetailsAdapter(Context mContext, ArrayList<ProcessorDetails> array_data) {
        this.mContext = mContext;
        this.array_data = array_data;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_processor_item, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        all_data = array_data.get(position);

        // Name and value are trimmed before they are displayed and compared, so a null field
        // throws here.
        String processor_name = all_data.processor_name.trim();
        String processor_value = all_data.processor_value.trim();

        // A separator appears only on rows that are not first and whose trimmed name is
        // "Processor" in any case. For example, names [Processor, Cores, Processor, Cores] show it
        // at index 2 only. Every branch sets visibility because recycled holders keep the previous
        // row's state.
        if(processor_name.equalsIgnoreCase("Processor")){
            if(position > 0){
                holder.view_separator.setVisibility(View.VISIBLE);
            }else{
                holder.view_separator.setVisibility(View.GONE);
            }
        }else{
            holder.view_separator.setVisibility(View.GONE);
        }

        holder.txt_processor_name.setText(processor_name);
        holder.txt_processor_value.setText(processor_value);

    }

    @Override
    public int getItemCount() {
        return array_data.size();
    }
}
