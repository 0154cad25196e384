/*
 * Adds a load-more footer to a ListView and drives paging through three states: MORE shows a
 * tappable hint, LOADING shows a progress bar, and ALL removes the footer. Scrolling to the last
 * row, or tapping the footer in MORE, switches to LOADING and calls onPageLoadListener with the
 * page size and the next page index. The caller must then call onLoadFinished to return to MORE or
 * onLoadAll to drop the footer; until one of them runs, no further request is sent. The loader
 * starts in ALL with its footer already attached.
 */
package cn.com.dalvotix.utils;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.dalvotix.R;

public class PageListLoader implements AbsListView.OnScrollListener
{
    public static final int STATUS_MORE = 0;
    public static final int STATUS_LOADING = 1;
    public static final int STATUS_ALL = 2;

    private ListView mListView;
    private onPageLoadListener mListener;
    /**
     * Must stay non-zero because loadmore divides the list count by it.
     */
    private int mPageSize = 5;

    private View mViewMore = null;
    private TextView mtxtMore = null;
    private ProgressBar mpgbLoading = null;

    /**
     * Starting in ALL means neither a scroll nor a footer tap requests a page until onLoadFinished
     * sets MORE.
     */
    private int mnStatus = STATUS_ALL;

    /**
     * When false, scrolling never loads, though a footer tap in MORE still can.
     */
    private boolean isPage = true;
    
    public PageListLoader(ListView list)
    {
        mListView = list;
        init();
    }
    
    public void setPage(boolean b){
    	isPage = b;
    }

    public void setPageSize(int pageSize){
        mPageSize = pageSize;
    }

    public int getPageSize(){
        return mPageSize;
    }

    public void setOnLoadingListener(onPageLoadListener listener)
    {
        mListener = listener;
    }


 
    public void onLoadAll()
    {
        setStatus(STATUS_ALL);
    }



    public void onLoadFinished()
    {
    	setStatus(STATUS_MORE);
    }

    private void init()
    {
        // Inflated against the list without attaching it, so its layout params suit a list row;
        // the next line adds it as a footer.
        mViewMore = LayoutInflater.from(mListView.getContext()).inflate(R.layout.view_list_more, mListView,false);
        mListView.addFooterView(mViewMore);
        mViewMore.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v)
                {
                    if(mnStatus == STATUS_MORE)
                        loadmore();
                }
            });
        mpgbLoading = (ProgressBar)mViewMore.findViewById(R.id.pgb_loading);
        mtxtMore = (TextView)mViewMore.findViewById(R.id.txt_more);
        mListView.setOnScrollListener(this);
    }
    
    public void onAdapterSet(){
        // Moves to ALL, which removes the footer.
        setStatus(STATUS_ALL);
    }
    
    private void setStatus(int nStatus)
    {
        mnStatus = nStatus;
        switch(nStatus)
        {
            case STATUS_ALL:
            {
                // Removal is attempted only when the list has a footer.
                if(mListView.getFooterViewsCount() > 0)
                    mListView.removeFooterView(mViewMore);
                break;
            }
            case STATUS_LOADING:
            {
                setFooter();
                mtxtMore.setText(R.string.loading_hint);
                mpgbLoading.setVisibility(View.VISIBLE);
                break;
            }
            case STATUS_MORE:
            {
	       setFooter();
	       mtxtMore.setText(R.string.load_more);
	       mpgbLoading.setVisibility(View.GONE);
               break;
            }
        }
    }

    private void setFooter()
    {
        // Adds the footer only while it has no parent, so repeated MORE or LOADING calls don't add
        // it twice.
        if(mViewMore.getParent() == null)
            mListView.addFooterView(mViewMore);
    }

    private void loadmore()
    {
        if (mListener != null && mnStatus == STATUS_MORE)
        {
            // Status becomes LOADING before the callback, so the many onScroll calls at the bottom
            // produce a single request.
            setStatus(STATUS_LOADING);
            // Next page index is count / pageSize + 1 in integer division, e.g. 10 rows at size 5
            // ask for page 3, and so do 12 rows.
            mListener.onLoading(mPageSize,  mListView.getCount()/mPageSize + 1);
        }
    }


    public interface onPageLoadListener
    {
        public void onLoading(int pageSize, int pageIndex);
    }
    
    
    
    
    


    public interface onLoadingMoreListener
    {
        void onLoading(int pageSize, int pageIndex);
    }
  
    @Override
    @Deprecated
    public void onScrollStateChanged(AbsListView view, int scrollState)
    {
      
    }

    @Override
    @Deprecated
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
     // 滚动到底部时加载下一页
       if(isPage){
        // True whenever the last row is visible, including an empty list where all three values
        // are 0.
        if ((firstVisibleItem + visibleItemCount) == totalItemCount) {
            loadmore();
        	}
         }
    }

  

}
