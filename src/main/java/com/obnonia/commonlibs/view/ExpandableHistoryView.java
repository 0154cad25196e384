package com.obnonia.commonlibs.view;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v4.util.LongSparseArray;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.Checkable;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * {@link ExpandableListView}，按压缩位置记录子条目的选中状态和是否点击过，
 * 并在绘制时同步到实现了 {@link HistoryAble} 的子条目视图上。
 */
public class ExpandableHistoryView extends ExpandableListView {
    /** 选择记录的位置 */
    private LongSparseArray<Boolean> m_HasCheckedItem = new LongSparseArray<Boolean>();
    /**
     * Both maps are keyed by packed group/child position. Only this map, not the superclass's
     * choice state, drives isItemChecked, the checked getters and dispatchDraw.
     */
    private LongSparseArray<Boolean> m_CheckedItemPackedPosition = new LongSparseArray<Boolean>();

    public ExpandableHistoryView(Context context) {
        super(context);
    }

    public ExpandableHistoryView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpandableHistoryView(Context context, AttributeSet attrs,
                                 int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 删除所有选择的项目
     */
    @Override
    public void clearChoices() {
        super.clearChoices();
        // Packed positions stop matching rows once the data changes, so both records are dropped
        // together with the superclass state.
        m_HasCheckedItem.clear();
        m_CheckedItemPackedPosition.clear();
    }

    /**
     * 为{@link ExpandableListView} 设置适配器
     * 
     * @param adapter
     *            The adapter to use to create this view's content.
     */
    @Override
    public void setAdapter(ExpandableListAdapter adapter) {
        super.setAdapter(adapter);
        // Positions recorded for the old adapter would point at unrelated items, so both records
        // start empty.
        m_HasCheckedItem.clear();
        m_CheckedItemPackedPosition.clear();
    }

    /**
     * 点击子条目时记录点击过，并按选择模式切换选中状态
     */
    @Override
    public boolean performItemClick(View view, int position, long id) {
        // The flat position is converted to packed form, and only child rows are recorded or
        // toggled here. Group clicks pass straight to the superclass.
        long pPosition = getExpandableListPosition(position);
        final int type = getPackedPositionType(pPosition);
        if (type == PACKED_POSITION_TYPE_CHILD) {
            m_HasCheckedItem.put(pPosition, true);
            if (getChoiceMode() != CHOICE_MODE_NONE) {
                if (getChoiceMode() == CHOICE_MODE_MULTIPLE) {
                    boolean newValue = !isItemChecked(position);
                    setItemChecked(position, newValue);
                } else if (getChoiceMode() == CHOICE_MODE_SINGLE) {
                    setItemChecked(position, true);
                }
            }
        }
        // The superclass is called after recording, so click listeners already see the updated
        // state.
        return super.performItemClick(view, position, id);
    }

    /**
     * 返回所有已记录选择状态的项目的压缩位置。
     * 选择模式为 CHOICE_MODE_NONE 或没有适配器时返回空数组。
     */
    public long[] getCheckedItemPackedPositions() {
        // The keys come out in ascending packed-position order, the order LongSparseArray keeps
        // them in.
        if (getChoiceMode() != CHOICE_MODE_NONE && getAdapter() != null) {
            final LongSparseArray<Boolean> states = m_CheckedItemPackedPosition;
            final int count = states.size();
            final long[] idStates = new long[count];
            for (int i = 0; i < count; i++) {
                idStates[i] = states.keyAt(i);
            }
            return idStates;
        } else {
            return new long[0];
        }
    }

    /**
     * Returns the number of items currently selected.
     * @attr ref android.R.styleable#AbsListView_choiceMode
     */
    @Override
    public int getCheckedItemCount() {
        return m_CheckedItemPackedPosition.size();
    }

    /**
     * Returns the position of the single checked item when choice mode is
     * CHOICE_MODE_SINGLE. To determine whether the item at this position is
     * checked, use {@link #isItemChecked(int)} or call {@link #getCheckedItemPositions()}.
     *
     * @return The position of the single checked item
     * or -1 if nothing is checked.
     * @attr ref android.R.styleable#AbsListView_choiceMode
     */
    @Override
    public int getCheckedItemPosition() {
        if (getChoiceMode() == CHOICE_MODE_SINGLE
                && m_CheckedItemPackedPosition != null
                && m_CheckedItemPackedPosition.size() == 1) {
            // In single mode setItemChecked clears before each put, so the only key is the checked
            // item, converted back to a flat position.
            return getFlatListPosition(m_CheckedItemPackedPosition.keyAt(0));
        }
        return INVALID_POSITION;
    }

    /**
     * 直接返回父类的结果，不反映本类记录的选择状态
     */
    @Override
    @Deprecated
    public SparseBooleanArray getCheckedItemPositions() {
        return super.getCheckedItemPositions();
    }

    /**
     * Returns the set of checked items ids. The result is only valid if the
     * choice mode has not been set to CHOICE_MODE_NONE and there is an adapter
     * backing this list view.
     *
     * @return A new array which contains the id of each checked item in the
     * list.
     * @attr ref android.R.styleable#AbsListView_choiceMode
     */
    @Override
    public long[] getCheckedItemIds() {
        if (getChoiceMode() == CHOICE_MODE_NONE
                || getAdapter() == null) {
            return new long[0];
        }

        final LongSparseArray<Boolean> idStates = m_CheckedItemPackedPosition;
        final int count = idStates.size();
        final long[] ids = new long[count];

        for (int i = 0; i < count; i++) {
            long packedPos = idStates.keyAt(i);
            long id;
            int groupPos = getPackedPositionGroup(packedPos);
            // Group entries appear only when setItemChecked is called on a group row, because
            // performItemClick records children alone.
            if (getPackedPositionType(packedPos) == PACKED_POSITION_TYPE_GROUP) {
                id = getExpandableListAdapter().getGroupId(groupPos);
            } else {
                id = getExpandableListAdapter().getChildId(groupPos,
                        getPackedPositionChild(packedPos));
            }
            ids[i] = id;
        }
        return ids;
    }

    /**
     * 返回指定位置的项目是否被选中
     *
     * @param position 列表中项目的位置
     * @return 选择模式不是 CHOICE_MODE_NONE 且该项目被选中时为 true
     */
    @Override
    public boolean isItemChecked(int position) {
        if (getChoiceMode() != CHOICE_MODE_NONE) {
            // The lookup is by packed position, so the state follows the group/child item rather
            // than its flat row when groups expand or collapse.
            return m_CheckedItemPackedPosition.get(getExpandableListPosition(position), false);
        }
        return false;
    }

    /**
     * 设置指定位置项目的选中状态，只在选择模式不是 CHOICE_MODE_NONE 时生效。
     * 单选模式下选中时只保留该项目为选中；其他模式下按 value 设置该项目的选中状态。
     * 
     * @param position 列表中项目的位置
     * @param value 选中状态
     * @see #setChoiceMode(int)
     */
    @Override
    public void setItemChecked(int position, boolean value) {
        if (getChoiceMode() == CHOICE_MODE_NONE) {
            return;
        }
        if (getChoiceMode() != CHOICE_MODE_SINGLE) {
            long id = getExpandableListPosition(position);
            if (value) {
                m_CheckedItemPackedPosition.put(id, true);
            } else {
                m_CheckedItemPackedPosition.remove(id);
            }
        } else {
            // Clearing first keeps at most one entry in single mode, which getCheckedItemPosition
            // relies on.
            if (value) {
                m_CheckedItemPackedPosition.clear();
                m_CheckedItemPackedPosition.put(getExpandableListPosition(position), true);
            } else {
                m_CheckedItemPackedPosition.remove(getExpandableListPosition(position));
            }
        }
        // A new layout pass lets dispatchDraw push the changed state onto the visible rows.
        requestLayout();
    }


    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        int nheaders = getHeaderViewsCount();
        int nfooters = getFooterViewsCount();
        int nchildren = getChildCount();
        int nAllItems = getCount();
        // Row indexes are shifted past the headers. Rows below 0 are headers and rows above last
        // are footers; for example 1 header, 5 items and 1 footer give getCount 7 and last 4.
        int first = getFirstVisiblePosition() - nheaders;
        int last = nAllItems - nfooters - nheaders - 1;

        for (int i = 0; i < nchildren; i++) {
            if(first + i >=0) {
                if (first + i > last) {
                    break;
                }
                View child = getChildAt(i);
                long pPosition = getExpandableListPosition(first + i + nheaders);
                final int type = getPackedPositionType(pPosition);
                //仅仅针对子条目
                if (type == PACKED_POSITION_TYPE_CHILD) {
                    // State is pushed on every draw, so a recycled row always shows the state of
                    // its current position. Views that do not implement HistoryAble are left as
                    // they are.
                    if(child instanceof HistoryAble) {
                        ((HistoryAble) child).setChecked(m_CheckedItemPackedPosition.get(pPosition, false));
                        ((HistoryAble) child).setHasChecked(m_HasCheckedItem.get(pPosition, false));
                    }
                }
            }

        }
    }

    /**
     * 当{@link HistoryAble}被 {@link ExpandableHistoryView}使用时，它
     * 将使用这个记录有没有点击过
     */
    public interface HistoryAble extends Checkable {
        /**
         * 设置成点击结果
         * 
         * @param hasChecked 点击记录
         */
        void setHasChecked(boolean hasChecked);
    }
}
