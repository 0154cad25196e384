/*
 * Base fragment that wraps subclass content in the shared title bar layout, with left and right
 * buttons, a search area, a logo area and a content container. onCreateView inflates that layout
 * once, wires the buttons and search area to one click listener and calls localOnCreate; later
 * calls return the same cached view, so localOnCreate runs once per fragment instance.
 * onDestroyView detaches the cached view from its parent so it can be returned again. The title
 * and button setters, findViewById and setContentView need onCreateView to have run first.
 */
package cn.com.dalvotix.ui;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.dalvotix.R;
import cn.com.dalvotix.utils.AppUtils;

public abstract class BaseFragment extends Fragment {

	/**
	 * Root view kept across view re-creation; null until the first onCreateView.
	 */
	private View mContentView = null;
	protected String XNAME = getClass().getSimpleName();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Building only when null keeps the subclass's views and their state when the fragment's
		// view is created again.
		if (mContentView == null) {
			mContentView = inflater.inflate(R.layout.activity_base, container,
					false);

			mviewTool = mContentView.findViewById(R.id.common_titlebar);
			mbtnBack = (Button) mContentView.findViewById(R.id.btn_title_left);
			mbtnRight = (Button) mContentView
					.findViewById(R.id.btn_title_right);
			mSearchRelativeLayout = (RelativeLayout) mContentView.findViewById(R.id.search_rl);
			mLogoRelativeLayout = (RelativeLayout) mContentView.findViewById(R.id.logo_rl);
			mtxtTitle = (TextView) mContentView.findViewById(R.id.txt_title);
			mGroupContent = (ViewGroup) mContentView
					.findViewById(R.id.activity_content);

			mbtnBack.setOnClickListener(mClickListener);
			mbtnRight.setOnClickListener(mClickListener);
			mSearchRelativeLayout.setOnClickListener(mClickListener);
			// Runs after the title views and container are bound, so subclasses can call setTitle,
			// setRight and setContentView from it.
			localOnCreate(savedInstanceState);
		}
		return mContentView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// A view that still has a parent cannot be added to another container, so it is removed
		// here for the next onCreateView to return it.
		if (mContentView.getParent() != null)
			((ViewGroup) mContentView.getParent()).removeView(mContentView);
	}

	/**
	 * Searches only this fragment's own layout; before onCreateView mContentView is null and this
	 * throws NullPointerException.
	 */
	protected View findViewById(int id) {
		return mContentView.findViewById(id);
	}

	protected abstract void localOnCreate(Bundle savedInstanceState);

	private View mviewTool;
	private Button mbtnBack;
	private Button mbtnRight;
	private TextView mtxtTitle;
	private RelativeLayout mSearchRelativeLayout;

	private RelativeLayout mLogoRelativeLayout;
	private View.OnClickListener mClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The back button falls back to the host activity's back handling unless onLeftClick
			// returns true.
			if (v == mbtnBack) {
				if (!onLeftClick(v))
					getActivity().onBackPressed();
			} else if (v == mbtnRight) {
				onRightClick(v);
			} else if (v == mSearchRelativeLayout) {
				onSearchClick(v);
			}
		}
	};

	private ViewGroup mGroupContent = null;
	public void setTitle(CharSequence title) {
		// The null checks let this run before the views exist; an empty title hides the bar but
		// leaves the previous text in place.
		if (mviewTool != null)
			mviewTool.setVisibility(TextUtils.isEmpty(title) ? View.GONE
					: View.VISIBLE);
		if (mtxtTitle != null && !TextUtils.isEmpty(title))
			mtxtTitle.setText(title);
	}
	
	public void setLogo(){
		mLogoRelativeLayout.setVisibility(View.VISIBLE);
	}

	public void setTitle(int titleId) {
		setTitle(getString(titleId));
	}
	/**显示标题栏并设置标题的背景
	 * @param titleId 背景资源ID
	 */
	public void setTitleBg(int titleId){
		mviewTool.setVisibility(View.VISIBLE);
		mtxtTitle.setBackgroundResource(titleId);
	}
	
	public void setContentView(int layoutResID) {
		View view = LayoutInflater.from(getActivity()).inflate(layoutResID,
				mGroupContent, false);
		// Adds 10dp of top padding rounded to whole pixels: at density 1.5 this is (int)(15 + 0.5)
		// = 15 px, at 2.0 it is (int)(20 + 0.5) = 20 px.
		float scale = getResources().getDisplayMetrics().density;
		int height = (int) (10 * scale + 0.5f);
		view.setPadding(view.getPaddingLeft(),
				view.getPaddingTop() + height, view.getPaddingRight(),
				view.getPaddingBottom());

		mGroupContent.addView(view);
		
	}

	public void setRight(int resid) {
		mbtnRight.setVisibility(View.VISIBLE);
		mbtnRight.setBackgroundResource(resid);
	}

	public void setRight(String content) {
		mbtnRight.setVisibility(View.VISIBLE);
		mbtnRight.setText(content);
	}
	
	public void setRight(int resid,String content) {
		mbtnRight.setVisibility(View.VISIBLE);
		mbtnRight.setBackgroundResource(resid);
		mbtnRight.setText(content);
		mbtnRight.setPadding(AppUtils.dp2px(getActivity(), 15), 0, 0, 0);//设置15DP的左内边距
	}
	
	/**
	 * @param leftResid 左侧图标的资源ID
	 * @param content 显示的文本
	 * @param ColorResid 文字颜色的资源ID
	 * @param size 文字大小
	 */
	public void setRight(int leftResid,String content,int ColorResid,int size){
		mbtnRight.setVisibility(View.VISIBLE);
		// A white background replaces any image, so the left icon and coloured text set the look.
		mbtnRight.setBackgroundResource(android.R.color.white);
		mbtnRight.setTextColor(getResources().getColor(ColorResid));
		// size is treated as dp, converted with AppUtils.dp2px and applied in raw pixels, so the
		// text scales with screen density.
		mbtnRight.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppUtils.dp2px(getActivity(), size));
		mbtnRight.setText(content);
		Resources res=getResources();  
        Drawable drawable=res.getDrawable(leftResid);
        // setCompoundDrawables uses the drawable's existing bounds, so they are set to its minimum
        // size first; with empty bounds the icon would not draw.
        drawable.setBounds(0, 0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
        mbtnRight.setCompoundDrawables(drawable,null,null,null);
	}
	
	public String getRight(){
		// Trimmed so callers can compare the label without stray whitespace.
		return mbtnRight.getText().toString().trim();
	}

	public void setSearch(boolean isSearch) {
		// Only ever shows; passing false leaves the bar and search area as they are.
		if (isSearch && mviewTool != null) {
			mviewTool.setVisibility(View.VISIBLE);
			if (mSearchRelativeLayout != null) {
				mSearchRelativeLayout.setVisibility(View.VISIBLE);
			}
		}
	}

	protected TextView getTitleView() {
		return mtxtTitle;
	}

	public Button getLeftButton() {
		return mbtnBack;
	}

	public Button getRightButton() {
		return mbtnRight;
	}

	protected boolean onLeftClick(View view) {
		return false;
	}

	protected void onRightClick(View view) {
	}
	protected void onSearchClick(View view) {
	}

}
