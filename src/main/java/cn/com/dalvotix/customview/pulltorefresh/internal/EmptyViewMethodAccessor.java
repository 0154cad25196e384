package cn.com.dalvotix.customview.pulltorefresh.internal;

import android.view.View;

/**
 * Used internally for adding support for showing an empty view on
 * Pull-to-Refresh.
 */
public interface EmptyViewMethodAccessor {

    /**
     * Sets the Empty View directly.
     */
    public void setEmptyViewInternal(View emptyView);

    /**
     * Sets the Empty View.
     */
    public void setEmptyView(View emptyView);

}
