/*
 * Expands every group whenever an adapter is set, and again whenever that adapter reports its data
 * changed or invalidated, through an observer registered on the current adapter. Group clicks are
 * consumed, so tapping a header never collapses it. The adapter is kept in its own field so the
 * observer can be moved off the previous adapter when another is set.
 */
package com.obnonia.commonlibs.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * ExpandableListView that keeps all groups expanded and ignores group clicks.
 */
public class GroupListView extends ExpandableListView {
    public GroupListView(Context context) {
        this(context, null);
    }

    public GroupListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GroupListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOnGroupClickListener(new OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                                        int groupPosition, long id) {
                // Returning true marks the click handled, so the default expand or collapse toggle
                // does not run.
                return true;
            }
        });
    }

    private ExpandableListAdapter mExpandableListAdapter = null;

    private ExpandDataSetObserver mDataSetObserver = new ExpandDataSetObserver();

    @Override
    public void setAdapter(ExpandableListAdapter adapter) {
        // Runs first so the expansion below applies to the new adapter; a null adapter only
        // detaches the old observer.
        super.setAdapter(adapter);
        if (mExpandableListAdapter != null) {
            mExpandableListAdapter.unregisterDataSetObserver(mDataSetObserver);
        }
        mExpandableListAdapter = adapter;
        if (mExpandableListAdapter != null) {
            mExpandableListAdapter.registerDataSetObserver(mDataSetObserver);
            expandAll();
        }
    }

    public void expandAll() {
        if (mExpandableListAdapter != null) {
            int count = mExpandableListAdapter.getGroupCount();
            // Three groups give expandGroup(0), (1) and (2); zero groups expand nothing.
            for (int i = 0; i < count; ++i) {
                expandGroup(i);
            }
        }
    }

    private class ExpandDataSetObserver extends DataSetObserver {
        @Override
        public void onChanged() {
            super.onChanged();
            expandAll();
        }

        @Override
        public void onInvalidated() {
            super.onInvalidated();
            expandAll();
        }
    }
}
