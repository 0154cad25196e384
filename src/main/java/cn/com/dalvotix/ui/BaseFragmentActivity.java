/*
 * Base FragmentActivity that puts subclass content inside the shared title bar layout with left
 * and right buttons. onCreate installs the base layout, binds both buttons to one click listener
 * and then calls localOnCreate, where subclasses must build their screen. Content passed to
 * setContentView is added to the container with an extra 10dp of top padding.
 */
package cn.com.dalvotix.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import cn.com.dalvotix.R;

/**
 * FragmentActivity的基类，提供标题栏，以及利于页面模块化
 * 
 */
public abstract class BaseFragmentActivity extends FragmentActivity {
	protected static int LOADING_DIALOG = 10;
	protected String XNAME = getClass().getSimpleName();

	@Deprecated
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Goes to the superclass because the overridden setContentView adds into mGroupContent,
		// which is not yet assigned.
		super.setContentView(R.layout.activity_base);

		mviewTool = findViewById(R.id.common_titlebar);
		mbtnBack = (Button) findViewById(R.id.btn_title_left);
		mbtnRight = (Button) findViewById(R.id.btn_title_right);

		mtxtTitle = (TextView) findViewById(R.id.txt_title);
		mGroupContent = (ViewGroup) findViewById(R.id.activity_content);

		mbtnBack.setOnClickListener(mClickListener);
		mbtnRight.setOnClickListener(mClickListener);
		// Last step, so the title views and container exist when subclass code runs.
		localOnCreate(savedInstanceState);
	}

	protected abstract void localOnCreate(Bundle savedInstanceState);

	@Override
	public void setContentView(int layoutResID) {
		View view = LayoutInflater.from(this).inflate(layoutResID,
				mGroupContent, false);
		setContentView(view);
	}

	@Override
	public void setContentView(View view) {
		float scale = getResources().getDisplayMetrics().density;
		// 10dp rounded to pixels: density 3.0 gives (int)(30 + 0.5) = 30 px, added on top of the
		// view's own top padding.
		int height = (int) (10 * scale + 0.5f);
		view.setPadding(view.getPaddingLeft(),
				view.getPaddingTop() + height, view.getPaddingRight(),
				view.getPaddingBottom());
		// Appends to the container; each call adds another view rather than replacing the previous
		// one.
		mGroupContent.addView(view);
	}

	@Deprecated
	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
	}

	@Override
	public void setTitle(CharSequence title) {
		// A null or empty title hides the entire title bar.
		mviewTool.setVisibility(TextUtils.isEmpty(title) ? View.GONE
				: View.VISIBLE);
		mtxtTitle.setText(title);
	}

	@Override
	public void setTitle(int titleId) {
		setTitle(getString(titleId));
	}

	public void setLeft(String content) {
		mbtnBack.setVisibility(View.VISIBLE);
		mbtnBack.setText(content);
	}

	public void setLeft(int resid) {
		mbtnBack.setVisibility(View.VISIBLE);
		mbtnBack.setBackgroundResource(resid);
	}

	public void setLeft() {
		mbtnBack.setVisibility(View.VISIBLE);
	}
	
	public void hideLeft() {
		mbtnBack.setVisibility(View.GONE);
	}

	public void setRight(int resid) {
		mbtnRight.setVisibility(View.VISIBLE);
		mbtnRight.setBackgroundResource(resid);
	}

	public void setRight(String content) {
		mbtnRight.setVisibility(View.VISIBLE);
		mbtnRight.setText(content);
	}
	
	public void hideRight() {
		mbtnRight.setVisibility(View.GONE);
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

	private View mviewTool;
	private Button mbtnBack;
	private Button mbtnRight;
	private TextView mtxtTitle;
	private View.OnClickListener mClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Default back handling runs unless a subclass's onLeftClick returns true to claim the
			// click.
			if (v == mbtnBack) {
				if (!onLeftClick(v))
					onBackPressed();
			} else if (v == mbtnRight) {
				onRightClick(v);// 右面按钮，需要子类根据自己实际的操作实现此方法
			}
		}
	};

	private ViewGroup mGroupContent = null;

}
