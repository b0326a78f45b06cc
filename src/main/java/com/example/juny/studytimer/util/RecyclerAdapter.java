/*
 * Shows a list of StudyTime records as rows that give the month and day and the study time in
 * hours and minutes. It keeps the list it is given, and the row count and each binding read from
 * that list directly.
 */
package com.example.juny.studytimer.util;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.juny.studytimer.R;
import com.example.juny.studytimer.model.StudyTime;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class RecyclerAdapter extends RecyclerView.Adapter<RecyclerAdapter.ViewHolder> {

    List<StudyTime> list;

    public RecyclerAdapter(List<StudyTime> list){
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_study_time,null);

        ViewHolder vh = new ViewHolder(v);

        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        StudyTime item = list.get(position);

        // The stored month and day strings are joined unchanged, with " / " between them.
        String month_day = item.getMonth()+" / "+item.getDay();
        // Treats the stored value as seconds. For example, 5430 becomes 5430000 ms, which is 1
        // hour and 90 - 60 = 30 minutes, shown as "StudyTime : 1h 30m".
        long studyTime = item.getStudyTime()*1000;
        String hh_mm = String.format(Locale.US, "StudyTime : %01dh %02dm", TimeUnit.MILLISECONDS.toHours(studyTime), TimeUnit.MILLISECONDS.toMinutes(studyTime) -
                TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(studyTime)));

        holder.dateTextview.setText(month_day);
        holder.studyTime.setText(hh_mm);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Holds the date and study-time text views, found once when the row is created.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{

        TextView dateTextview;
        TextView studyTime;

        public ViewHolder(View itemView) {
            super(itemView);

            dateTextview = itemView.findViewById(R.id.date_tv);
            studyTime = itemView.findViewById(R.id.study_time_tv);
        }
    }

}
