/*
 * Binds customer feedback entries to list rows; each row shows one question's time and text, plus
 * the text and time of its last non-null reply. setData supplies the list, and getCount and
 * getItem treat a missing list as empty. getView reuses recycled rows through a tag-held
 * ViewHolder, so the four TextViews are looked up only once per inflated row.
 */
package cn.com.dalvotix.ui.common.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.dalvotix.R;
import cn.com.dalvotix.model.Reply;
import cn.com.dalvotix.model.Suggestion;

import java.util.List;

/**
 * 客服留言条目适配器
 *
 */
public class FeedbackListviewAdapter extends BaseAdapter {

    private Context mContext;
    private List<Suggestion> mData;

    public FeedbackListviewAdapter(Context context) {
        mContext = context;
    }

    /**
     * Keeps the given list itself rather than a copy, so later changes to it appear after the next
     * refresh; passing null empties the list view.
     */
    public void setData(List<Suggestion> data) {
        mData = data;
        notifyDataSetChanged();
    }

    @Override
    /**
     * 返回数据集合的大小
     */
    public int getCount() {
        return null == mData ? 0 : mData.size();
    }

    @Override
    /**
     * 返回指定位置所对应的数据项
     */
    public Object getItem(int position) {
        // Returns null instead of throwing when there is no data or the position is past the end,
        // and getView relies on this to skip binding.
        return null != mData && position < mData.size() ? mData.get(position) : null;
    }

    @Override
    /**
     * 返回指定位置所对应的id，这里直接使用位置
     */
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (null == convertView) {
            convertView = View.inflate(mContext, R.layout.feedback_listview_item, null);
            holder = new ViewHolder();

            holder.questionTimeTextView = (TextView) convertView.findViewById(R.id.question_time_textview);
            holder.questionContentTextView = (TextView) convertView.findViewById(R.id.question_content_textview);
            holder.answerContentTextView = (TextView) convertView.findViewById(R.id.answer_content_textview);
            holder.answerTimeTextView = (TextView) convertView.findViewById(R.id.answer_time_textview);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Suggestion entity = (Suggestion) getItem(position);
        if (null != entity) {
            holder.questionTimeTextView.setText(entity.getAdd_time());
            holder.questionContentTextView.setText(entity.getContent());

            List<Reply> replyArray = entity.getReply_list();
            // Both answer fields are cleared first because a recycled row may still show another
            // entry's reply; an entry with no replies leaves them blank.
            holder.answerContentTextView.setText("");
            holder.answerTimeTextView.setText("");

            if (null != replyArray) {

                // 显示最后一条非空回复
                for (Reply replyObject : replyArray) {
                    // Each non-null reply overwrites the previous one, so the last non-null reply
                    // wins; for replies [a, null, b] the row shows b's content and time.
                    if (null != replyObject) {
                        holder.answerContentTextView.setText("永辉客服：" + replyObject.getContent());
                        holder.answerTimeTextView.setText(replyObject.getAdd_time());
                    }
                }
            }

        }

        return convertView;
    }

    private class ViewHolder {
        private TextView questionTimeTextView;// 问题时间
        private TextView questionContentTextView;// 问题内容
        private TextView answerContentTextView;// 答案内容
        private TextView answerTimeTextView;// 答案时间
    }

}
