/*
 * Lists card amount options, each shown as "￥<name>元". The option whose flag is true is drawn with
 * a red background and white text, and the others are drawn white with dark text. The context must
 * implement ItemOnClickListener. On its first bind of position 0 the adapter auto-selects that
 * option and reports it once. Tapping any option clears every flag, reports the tapped option's
 * name and id, marks it and redraws the list.
 */
package cn.com.dalvotix.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.dalvotix.R;
import cn.com.dalvotix.datastructure.BuyMoney;

import java.util.List;

public class BuyAcitivity_Adapter extends BaseAdapter {
    private List<BuyMoney> list;
    private Context context;
    private ItemOnClickListener clickListenr;
    /**
     * One-shot flag, so the auto-selection of the first option happens only once per adapter.
     */
    private boolean isfirst = true;

    public BuyAcitivity_Adapter(Context context,
                                List<BuyMoney> list) {
        this.list = list;
        this.context = context;
        // Throws ClassCastException if the context does not implement ItemOnClickListener.
        clickListenr = (ItemOnClickListener) context;
    }

    @Override
    public int getCount() {
        if (list != null) {
            return list.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        if (list != null && position < list.size()) {
            return list.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = View.inflate(context, R.layout.activity_buy_number, null);
            holder = new ViewHolder();
            holder.textview_number = (TextView) convertView.findViewById(R.id.textview_number);
            convertView.setTag(holder);
        }
        // getCount returns zero for a null list, so getView is only called when list is non-null.
        holder.textview_number.setText("￥" + list.get(position).getThe_cards_name() + "元");
        boolean buyMoney = list.get(position).getIstrue();
        // Styling follows the item's flag alone, so every bind restores the correct look on a
        // recycled view.
        if (buyMoney == true) {
            holder.textview_number.setBackgroundColor(Color.parseColor("#Fc5860"));
            holder.textview_number.setTextColor(Color.parseColor("#ffffff"));
        } else {
            holder.textview_number.setBackgroundColor(Color.parseColor("#ffffff"));
            holder.textview_number.setTextColor(Color.parseColor("#333333"));

        }
        // This row is styled before its flag is set. notifyDataSetChanged then rebinds it, now
        // drawn as selected, and isfirst stops the branch from repeating.
        if (isfirst == true) {
            if (position == 0) {
                clickListenr.itemOnClickListener(list.get(position).getThe_cards_name(), list.get(position).getThe_cards_id());
                list.get(position).setIstrue(true);
                notifyDataSetChanged();
                isfirst = false;
            }

        }
        holder.textview_number.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All flags are cleared before one is set, so only the tapped option is drawn as
                // selected.
                for (int i = 0; i < list.size(); i++) {
                    list.get(i).setIstrue(false);
                }
                // Reports the card name and id of the row captured in position.
                clickListenr.itemOnClickListener(list.get(position).getThe_cards_name(), list.get(position).getThe_cards_id());
                list.get(position).setIstrue(true);
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    public interface ItemOnClickListener {
        void itemOnClickListener(String name, String id);
    }


    /**
     * Holds the single amount text view so that recycled rows skip findViewById.
     */
    class ViewHolder {
        TextView textview_number;
    }
}
