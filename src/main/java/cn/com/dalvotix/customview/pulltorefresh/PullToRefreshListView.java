package cn.com.dalvotix.customview.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.ListView;

import cn.com.dalvotix.customview.pulltorefresh.internal.EmptyViewMethodAccessor;

/**
 * PullToRefreshBase around a ListView. The inner ListView is built from this view's XML
 * attributes (divider, selector, cache colour...) and gets the id android.R.id.list.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> implements AbsListView.OnScrollListener {

	private OnLastItemVisibleListener mOnLastItemVisibleListener;
	private boolean mLastItemVisible;

	public PullToRefreshListView(Context context) {
		super(context);
		getRefreshableView().setOnScrollListener(this);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		getRefreshableView().setOnScrollListener(this);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView listView = new InternalListView(context, attrs);
		listView.setId(android.R.id.list);
		// The attributes belong to this layout's tag; visibility stays with this layout.
		listView.setVisibility(View.VISIBLE);
		return listView;
	}

	/**
	 * Called when the list comes to rest with its last item shown. This relies on the list's scroll
	 * listener, which a caller must not replace.
	 */
	public final void setOnLastItemVisibleListener(OnLastItemVisibleListener listener) {
		mOnLastItemVisibleListener = listener;
	}

	@Override
	protected boolean isReadyForPullStart() {
		ListView listView = getRefreshableView();
		Adapter adapter = listView.getAdapter();
		if (adapter == null || adapter.isEmpty() || listView.getChildCount() == 0) {
			return true;
		}
		if (listView.getFirstVisiblePosition() == 0) {
			View first = listView.getChildAt(0);
			return first != null && first.getTop() >= listView.getPaddingTop();
		}
		return false;
	}

	@Override
	protected boolean isReadyForPullEnd() {
		ListView listView = getRefreshableView();
		Adapter adapter = listView.getAdapter();
		if (adapter == null || adapter.isEmpty() || listView.getChildCount() == 0) {
			return true;
		}
		int lastIndex = listView.getCount() - 1;
		if (listView.getLastVisiblePosition() >= lastIndex) {
			View last = listView.getChildAt(listView.getChildCount() - 1);
			return last != null && last.getBottom() <= listView.getHeight() - listView.getPaddingBottom();
		}
		return false;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		mLastItemVisible = totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount - 1;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && mLastItemVisible
				&& mOnLastItemVisibleListener != null) {
			mOnLastItemVisibleListener.onLastItemVisible();
		}
	}

	private static class InternalListView extends ListView implements EmptyViewMethodAccessor {

		public InternalListView(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		@Override
		public void setEmptyViewInternal(View emptyView) {
			super.setEmptyView(emptyView);
		}

		@Override
		public void setEmptyView(View emptyView) {
			setEmptyViewInternal(emptyView);
		}
	}
}
