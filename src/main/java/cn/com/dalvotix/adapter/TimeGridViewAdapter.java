/*
 * Shows a grid of Time slots as text cells, coloured by whether each slot is available and
 * selected, and reports taps on available cells to the hosting Context, which must implement
 * Listener. The grid's own item clicks are disabled, so the per-cell click listener is the only
 * path a selection takes.
 */
package cn.com.dalvotix.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.dalvotix.R;
import cn.com.dalvotix.datastructure.Time;

import java.util.List;

public class TimeGridViewAdapter extends BaseAdapter {

    public interface Listener {
        void onTimeSelected(int position);
    }

    private Context context;
    private List<Time> list;
    private Listener listener;

    public TimeGridViewAdapter(Context context) {
        this.context = context;
        // The cast throws ClassCastException when the context does not implement Listener.
        listener = (Listener) context;
    }

    /**
     * Only stores the list reference and does not call notifyDataSetChanged, so the new data shows
     * after that call or another redraw.
     */
    public void setData(List<Time> data) {
        this.list = data;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list == null || position < 0 || position >= list.size() ? null
                : list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
        // Every cell reports disabled, so the grid's own item click and highlight do not fire.
        return false;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder holder;
        if (view == null) {
            view = View.inflate(context, R.layout.item_time_gridview, null);
            holder = new ViewHolder();
            holder.textView = (TextView) view.findViewById(R.id.tv);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Recycled cells are reset to grey text on white before binding.
        holder.textView.setTextColor(context.getResources().getColor(R.color.unavailable_time));
        holder.textView.setBackgroundColor(context.getResources().getColor(R.color.white));

        final Time time = (Time) getItem(position);
        if (time != null) {
            String str = time.time;
            // Full-width colons become ASCII ones, so "9：30" shows as "9:30".
            if (str.contains("："))
                str = str.replace("：", ":");
            holder.textView.setText(str);
            if (time.available) {
                // Available and selected gives white text on the selected colour; available only,
                // black on white; unavailable stays grey on white.
                if (time.selected) {
                    holder.textView.setTextColor(context.getResources().getColor(R.color.white));
                    holder.textView.setBackgroundColor(context.getResources().getColor(R.color.selected_time));
                }
                else
                    holder.textView.setTextColor(context.getResources().getColor(R.color.black));
            } else {
                holder.textView.setTextColor(context.getResources().getColor(R.color.unavailable_time));
            }
            holder.textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps on unavailable slots are ignored.
                    if (time.available) {
                        listener.onTimeSelected(position);
                    }
                }
            });
        }
        return view;
    }

    private static class ViewHolder {
        private TextView textView;
    }
}
