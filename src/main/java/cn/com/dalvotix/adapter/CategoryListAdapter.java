/*
 * Lays out a flat list of top-level categories as a grid of three cells per list row, and can
 * expand one row to show the sub-categories of one chosen cell. getCount and getCategoryInfoList
 * map a list row and a column from 0 to 2 onto an index in the flat list, and getView fills each
 * cell through that mapping. A tap on a cell only goes to the Listener; the selection that getView
 * draws comes solely from row and column, which are set from outside through setRow and setColumn.
 * For the selected row, getView shows an arrow under the selected cell and builds the sub-category
 * panel in refreshCategory, whose entries open either a child category screen or a goods list.
 */
package cn.com.dalvotix.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.dalvotix.R;
import cn.com.dalvotix.activity.GoodsListActivity1;
import cn.com.dalvotix.datastructure.CategoryInfo;
import cn.com.dalvotix.datastructure.CategoryInfoList;
import cn.com.dalvotix.fragment.CategoryFragment;
import cn.com.dalvotix.ui.home.CategoryChildActivity;
import cn.com.dalvotix.utils.AppUtils;
import cn.com.dalvotix.utils.IntentDataHelper;

import com.obnonia.commonlibs.cache.IImageLoader;

import java.util.List;

public class CategoryListAdapter extends BaseAdapter {

    /**
     * Number of cells per list row, used both for the row count and for index math; row 2, column
     * 1 is flat index 2 * 3 + 1 = 7.
     */
    private static final int COLUMN = 3;
    /**
     * Column indexes within a row, passed to the Listener and compared with the selected column in
     * getView.
     */
    private static final int LEFT = 0;
    private static final int CENTER = 1;
    private static final int RIGHT = 2;

    /**
     * Used to inflate views and start activities, and cast to IImageLoader in getView, so it must
     * implement that interface or loading the icons throws ClassCastException.
     */
    private Context mContext;
    private List<CategoryInfoList> mList;
    /**
     * Receives cell taps; assigning the CategoryFragment here compiles only because that fragment
     * type implements Listener.
     */
    private Listener mListener;
    /**
     * List row whose arrow and sub-category panel are shown; -1 means no row is expanded.
     */
    private int row = -1;
    /**
     * Column within the selected row, expected to be LEFT, CENTER or RIGHT; -1 until set.
     */
    private int column = -1;

    public CategoryListAdapter(Context context, CategoryFragment categoryFragment) {
        mContext = context;
        mListener = categoryFragment;
    }

    /**
     * Replaces the list without calling notifyDataSetChanged, so the caller has to trigger the
     * redraw.
     */
    public void setData(List<CategoryInfoList> list) {
        mList = list;
    }

    /**
     * Returns the same list reference that setData stored, typed as Object.
     */
    public Object getData() {
        return mList;
    }

    /**
     * Gets the list row, the column and whatever getCategoryInfoList returned for that cell, which
     * is null past the end of the list.
     */
    public interface Listener {
        void onSubItemClick(final int position, final int column, CategoryInfoList categoryInfoList);
    }

    public int getRow() {

        return row;
    }

    public void setRow(int row) {

        this.row = row;
    }

    public int getColumn() {

        return column;
    }

    public void setColumn(int column) {

        this.column = column;
    }

    /**
     * Returns null instead of throwing for a missing list or an index outside the list, as happens
     * for the empty cells of a last row that is only partly filled.
     */
    public CategoryInfoList getCategoryInfoList(final int position, final int column) {
        final int index = position * COLUMN + column;

        return (mList != null && index < mList.size() && index >= 0) ? mList.get(index) : null;
    }

    @Override
    public int getCount() {
        // Rounds up so a partly filled last row still counts: 7 items give 7 / 3 = 2 with
        // remainder 1, so 3 rows.
        int count = 0;
        if (mList != null) {
            final int size = mList.size();
            count = size % COLUMN == 0 ? size / COLUMN : size / COLUMN + 1;
        }

        return count;
    }

    @Override
    public Object getItem(final int position) {
        // A row holds up to three items, so there is no single item to return; cells are read
        // through getCategoryInfoList instead.
        return null;
    }

    @Override
    public long getItemId(final int position) {
        return position;
    }

    @Override
    public boolean isEnabled(int position) {

        // Rows are not clickable as list items; taps are handled only by the listeners set on each
        // cell layout in getView.
        return false;
    }

    @Override
    public View getView(final int position, View view, final ViewGroup parent) {
        ViewHolder holder;
        // The first time, inflates the row and caches its child views in a ViewHolder on the tag;
        // recycled rows take the cached views from the tag.
        if (view == null) {
            holder = new ViewHolder();
            view = View.inflate(mContext, R.layout.item_category_list, null);

            holder.leftRelativeLayout = (RelativeLayout) view.findViewById(R.id.rl_left);
            holder.leftImageView = (ImageView) view.findViewById(R.id.iv_left);
            holder.leftTextView = (TextView) view.findViewById(R.id.tv_left);
            holder.leftArrowImageView = (ImageView) view.findViewById(R.id.iv_arrow_left);

            holder.centerRelativeLayout = (RelativeLayout) view.findViewById(R.id.rl_center);
            holder.centerImageView = (ImageView) view.findViewById(R.id.iv_center);
            holder.centerTextView = (TextView) view.findViewById(R.id.tv_center);
            holder.centerArrowImageView = (ImageView) view.findViewById(R.id.iv_arrow_center);

            holder.rightRelativeLayout = (RelativeLayout) view.findViewById(R.id.rl_right);
            holder.rightImageView = (ImageView) view.findViewById(R.id.iv_right);
            holder.rightTextView = (TextView) view.findViewById(R.id.tv_right);
            holder.rightArrowImageView = (ImageView) view.findViewById(R.id.iv_arrow_right);

            holder.categoryLinearLayout = (LinearLayout) view.findViewById(R.id.ll_category);
            view.setTag(holder);

        }
        else {
            holder = (ViewHolder) view.getTag();
        }

        // A recycled row is reset to a hidden panel, hidden arrows and hidden cells so nothing
        // carries over from the row it showed before; cells that have data are made visible again
        // in the loop below.
        holder.categoryLinearLayout.setVisibility(View.GONE);
        holder.leftArrowImageView.setVisibility(View.INVISIBLE);
        holder.leftRelativeLayout.setVisibility(View.INVISIBLE);

        holder.centerArrowImageView.setVisibility(View.INVISIBLE);
        holder.rightArrowImageView.setVisibility(View.INVISIBLE);
        holder.centerRelativeLayout.setVisibility(View.INVISIBLE);
        holder.rightRelativeLayout.setVisibility(View.INVISIBLE);

        // Fills the three cells of this row; a cell whose index lies past the list end stays
        // invisible.
        for (int i = 0; i < COLUMN; i++) {
            final CategoryInfoList categoryInfoList = getCategoryInfoList(position, i);
            switch (i) {
                case LEFT:
                    if (categoryInfoList != null) {
                        ((IImageLoader) mContext).loadImage(categoryInfoList.getIcon(), holder.leftImageView,
                                R.drawable.bgnone);
                        holder.leftTextView.setText(categoryInfoList.getCategory_name());
                        holder.leftRelativeLayout.setVisibility(View.VISIBLE);
                    }
                    // The listener is set even when the cell has no data, and captures this row's
                    // position and item, replacing the one left from a previous use of the
                    // recycled view.
                    holder.leftRelativeLayout.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            mListener.onSubItemClick(position, LEFT, categoryInfoList);
                        }
                    });
                    break;
                case CENTER:
                    if (categoryInfoList != null) {
                        ((IImageLoader) mContext).loadImage(categoryInfoList.getIcon(), holder.centerImageView,
                                R.drawable.bgnone);
                        holder.centerTextView.setText(categoryInfoList.getCategory_name());
                        holder.centerRelativeLayout.setVisibility(View.VISIBLE);
                    }
                    holder.centerRelativeLayout.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            mListener.onSubItemClick(position, CENTER, categoryInfoList);
                        }
                    });
                    break;
                case RIGHT:
                    if (categoryInfoList != null) {
                        ((IImageLoader) mContext).loadImage(categoryInfoList.getIcon(), holder.rightImageView,
                                R.drawable.bgnone);
                        holder.rightTextView.setText(categoryInfoList.getCategory_name());
                        holder.rightRelativeLayout.setVisibility(View.VISIBLE);
                    }
                    holder.rightRelativeLayout.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            mListener.onSubItemClick(position, RIGHT, categoryInfoList);
                        }
                    });
                    break;
            }
        }

        // Looks up the selected cell within this row; the result is used only when this row is the
        // selected one.
        CategoryInfoList categoryInfoList = getCategoryInfoList(position, getColumn());
        final int row = getRow();
        if (row != -1) {
            // Only the selected row shows an arrow under the selected column and the panel; a
            // column outside 0 to 2 shows no arrow.
            if (row == position) {
                switch (getColumn()) {
                    case LEFT:
                        holder.leftArrowImageView.setVisibility(View.VISIBLE);
                        break;
                    case CENTER:
                        holder.centerArrowImageView.setVisibility(View.VISIBLE);
                        break;
                    case RIGHT:
                        holder.rightArrowImageView.setVisibility(View.VISIBLE);
                        break;
                }

                // If the selected cell has no item, the panel keeps the GONE state set at the top
                // of getView.
                if (categoryInfoList != null) {
                    refreshCategory(holder.categoryLinearLayout, categoryInfoList.getNext_cate());
                }
            }
        }

        return view;
    }

    /**
     * Rebuilds the sub-category panel from scratch as rows of three equally wide TextViews; with a
     * null list it returns after clearing and the panel stays GONE.
     */
    private void refreshCategory(LinearLayout categoryLinearLayout, final List<CategoryInfo> list) {
        categoryLinearLayout.removeAllViews();

        if (list != null) {

            // pad the list with empty entries so the last row is full
            final int size0 = list.size() % COLUMN;
            // Adds to the list it is given, so the item's own sub-category list grows; once its
            // size is a multiple of three, later calls add nothing. For example 4 entries leave
            // remainder 1, get two more and form two full rows of three.
            switch (size0) {
                case 1:
                    // A single empty CategoryInfo instance is added twice as padding.
                    CategoryInfo categoryInfo = new CategoryInfo();
                    list.add(categoryInfo);
                    list.add(categoryInfo);
                    break;
                case 2:
                    categoryInfo = new CategoryInfo();
                    list.add(categoryInfo);
                    break;
            }

            int size = list.size();
            LinearLayout child = null;
            // Width 0 with weight 1 splits each row's width evenly among its three TextViews,
            // including padding cells.
            LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(0,
                    LinearLayout.LayoutParams.WRAP_CONTENT, 1);

            for (int i = 0; i < size; i++) {
                // Starts a new horizontal row every third entry; rows after the first get a 15dp
                // top margin to space them apart.
                if ((i % COLUMN) == 0) {
                    child = new LinearLayout(mContext);
                    child.setOrientation(LinearLayout.HORIZONTAL);
                    LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

                    if (i != 0) {
                        layoutParams2.setMargins(0, AppUtils.dp2px(mContext, 15), 0, 0);
                    }
                    child.setLayoutParams(layoutParams2);
                    categoryLinearLayout.addView(child);
                }

                TextView textView = new TextView(mContext);
                textView.setPadding(AppUtils.dp2px(mContext, 15), 0, 0, 0);
                textView.setTextColor(mContext.getResources().getColor(R.color.light_black));
                textView.setLayoutParams(layoutParams1);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                textView.setBackgroundResource(R.drawable.bg_category_second);
                // Null entries and entries with an empty name still get a styled cell that takes
                // its third of the row, but with no text and no click handler.
                final CategoryInfo categoryInfo = list.get(i);
                if (categoryInfo != null) {

                    final String category_name = categoryInfo.getCategory_name();
                    final String has_son = categoryInfo.getHas_son();
                    final String bu_category_id = categoryInfo.getBu_category_id();

                    if (!TextUtils.isEmpty(category_name)) {
                        textView.setText(category_name);
                        textView.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {

                                // has_son of "1" opens the child category screen with the name and
                                // id; "0" opens the goods list with type 1, the name as title and
                                // bu_category_id; any other value does nothing.
                                if ("1".equals(has_son)) {
                                    Intent intent = new Intent(mContext, CategoryChildActivity.class);
                                    IntentDataHelper.addCategoryName(intent, category_name);
                                    IntentDataHelper.addCategoryId(intent, bu_category_id);
                                    mContext.startActivity(intent);

                                }
                                else if ("0".equals(has_son)) {
                                    Intent intent = new Intent(mContext, GoodsListActivity1.class);
                                    intent.putExtra("type", 1);
                                    intent.putExtra("title", category_name);
                                    intent.putExtra("bu_category_id", bu_category_id);
                                    mContext.startActivity(intent);
                                }
                            }
                        });
                    }

                }

                // child is never null here, because index 0 always passes the i % COLUMN check and
                // creates the first row.
                child.addView(textView);
            }

            // A non-null but empty list also makes the panel visible, with no rows in it.
            categoryLinearLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Caches one row's views: for each column its cell layout, icon, name and selection arrow,
     * plus the sub-category panel below the row.
     */
    private class ViewHolder {
        private RelativeLayout leftRelativeLayout;
        private ImageView leftArrowImageView;
        private ImageView leftImageView;
        private TextView leftTextView;

        private RelativeLayout centerRelativeLayout;
        private ImageView centerImageView;
        private ImageView centerArrowImageView;
        private TextView centerTextView;

        private RelativeLayout rightRelativeLayout;
        private ImageView rightImageView;
        private ImageView rightArrowImageView;
        private TextView rightTextView;

        private LinearLayout categoryLinearLayout;
    }
}
