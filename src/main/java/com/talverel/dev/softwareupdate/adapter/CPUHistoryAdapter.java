/*
 * Shows a per-core CPU list in a RecyclerView: core number, current and maximum frequency as text,
 * and a usage bar per row. MyViewHolder finds the views in row_cpu_history and configures the bar
 * once, when the holder is created. onBindViewHolder then only copies the entry's strings and
 * usage value into them. getItemViewType is not overridden, so holders are recycled between rows,
 * and each bind must set every view.
 */
package com.talverel.dev.softwareupdate.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.talverel.dev.softwareupdate.R;
import com.talverel.dev.softwareupdate.classes.CPUHistoryDetails;

import java.util.ArrayList;

public class CPUHistoryAdapter extends RecyclerView.Adapter<CPUHistoryAdapter.MyViewHolder>
{

    /**
     * The empty list created here is replaced by the constructor's argument. After construction,
     * the adapter reads the caller's list by reference.
     */
    ArrayList<CPUHistoryDetails> array_data = new ArrayList<>();
    /**
     * Scratch field overwritten on every bind; it holds only the entry bound most recently.
     */
    CPUHistoryDetails all_data;
    Context mContext;

    public CPUHistoryAdapter(Context context, ArrayList<CPUHistoryDetails> list)
    {
        this.mContext = context;
        this.array_data = list;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // read and inflate the view from xml
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_cpu_history, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position)
    {
        // get all values by array-data and position
        all_data = array_data.get(position);

        // values at particular position
        String core_no = all_data.cpu_core_number.trim();
        // cpu_core_number, cpu_frequency and cpu_max_frequency are trimmed, so all three must be
        // non-null strings.
        String core_frequency = all_data.cpu_frequency.trim();
        String core_max_frequency = all_data.cpu_max_frequency.trim();
        // Progress is measured against a max of 100, so cpu_usage is read as a percent, e.g. 45
        // fills about half the bar.
        int cpu_usage = all_data.cpu_usage;


        holder.txt_cpu_core_no.setText(core_no);
        holder.txt_cpu_frequency.setText(core_frequency);
        holder.txt_cpu_max_frequency.setText(core_max_frequency);
        // Because holders are recycled, this call must run on every bind; otherwise a reused row
        // would keep the bar of the core it showed before.
        holder.progress_cpu.setProgress(cpu_usage);

    }

    @Override
    public int getItemCount()
    {
        return array_data.size();
    }


    // initialize and read the value
    public class MyViewHolder extends RecyclerView.ViewHolder
    {
        TextView txt_cpu_core_no;
        TextView txt_cpu_frequency;
        TextView txt_cpu_max_frequency;
        RoundCornerProgressBar progress_cpu;

        public MyViewHolder(View itemView)
        {
            super(itemView);

            // at run-time store the value
            txt_cpu_core_no = (TextView) itemView.findViewById(R.id.row_cpu_txt_core_no);
            txt_cpu_frequency = (TextView) itemView.findViewById(R.id.row_cpu_txt_frequency);
            txt_cpu_max_frequency = (TextView) itemView.findViewById(R.id.row_cpu_txt_max_frequency);
            progress_cpu = (RoundCornerProgressBar) itemView.findViewById(R.id.row_cpu_progress);

            // The bar is configured here rather than in bind, so it is set up once per holder and
            // still applies after the holder is recycled.
            progress_cpu.enableAnimation();
            progress_cpu.setMax(100);
            // Speeds up the enabled progress animation by a factor of 2.
            progress_cpu.setAnimationSpeedScale(2);

        }
    }
}
