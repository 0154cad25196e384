/*
 * Builds a six-box password dialog on the first showDialog call and reuses it afterwards. Typing
 * goes into one EditText, and afterTextChanged mirrors it into the boxes according to the current
 * length. At six characters it hands the text to the Listener and dismisses. Dismissing clears
 * every box and the EditText, so the next show starts empty.
 */
package cn.com.dalvotix.custom;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.dalvotix.R;

public class CustomTextWatcher implements TextWatcher, View.OnClickListener {

	private Context mContext;
	private Dialog mDialog;
	private TextView mTextView1;
	private TextView mTextView2;
	private TextView mTextView3;
	private TextView mTextView4;
	private TextView mTextView5;
	private TextView mTextView6;
	private TextView mAmountTextView;
	private EditText mEditText;
	private Listener mListener;
	
	public interface Listener{
		public void onFinished(String pwd);
	}
	
	public CustomTextWatcher(Context context){
		this.mContext = context;
		// The context itself must implement Listener, or this cast throws ClassCastException at
		// construction.
		mListener = (Listener) context;
	}

	/** 显示Dialog */
	public void showDialog(boolean isButton) {
		// The views are built only on the first call, so isButton affects the amount view only
		// then; later calls just show the existing dialog.
		if (mDialog == null) {

			View dialogView = View.inflate(mContext, R.layout.dialog_password, null);
			//关闭
			dialogView.findViewById(R.id.iv_dismiss).setOnClickListener(this);
			//显示金额
			mAmountTextView = (TextView) dialogView.findViewById(R.id.tv_amount);
			if (!isButton) {
				mAmountTextView.setVisibility(View.VISIBLE);
			}
			//EditText
			mEditText = (EditText) dialogView.findViewById(R.id.et);
			mEditText.addTextChangedListener(this);
			//TextView
			mTextView1 = (TextView) dialogView.findViewById(R.id.tv_1);
			mTextView1.setOnClickListener(this);
			mTextView2 = (TextView) dialogView.findViewById(R.id.tv_2);
			mTextView2.setOnClickListener(this);
			mTextView3 = (TextView) dialogView.findViewById(R.id.tv_3);
			mTextView3.setOnClickListener(this);
			mTextView4 = (TextView) dialogView.findViewById(R.id.tv_4);
			mTextView4.setOnClickListener(this);
			mTextView5 = (TextView) dialogView.findViewById(R.id.tv_5);
			mTextView5.setOnClickListener(this);
			mTextView6 = (TextView) dialogView.findViewById(R.id.tv_6);
			mTextView6.setOnClickListener(this);
			//弹出Dialog
			mDialog = new CustomDialog(mContext).setView(dialogView);

			// Opens the soft keyboard as soon as the dialog appears, so typing can start without a
			// tap.
			mDialog.setOnShowListener(new DialogInterface.OnShowListener() {
				
				@Override
				public void onShow(DialogInterface dialog) {
					showSoftInput(mEditText);
				}
			});
			//隐藏Dialog
			mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				
				@Override
				public void onDismiss(DialogInterface dialog) {
					// Clearing the EditText last fires afterTextChanged with empty text, which
					// blanks the first box again.
					mTextView1.setText("");
					mTextView2.setText("");
					mTextView3.setText("");
					mTextView4.setText("");
					mTextView5.setText("");
					mTextView6.setText("");
					mEditText.setText("");
				}
			});
		}
		mDialog.show();
	}

	/**
	 * Needs showDialog to have run first, because the amount view is only looked up there.
	 */
	public void refreshAmount(String money){
		mAmountTextView.setText("￥"+money);
	}
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}
	/**
	 * Example: typing 'a' then 'b' gives length 2, so the second box gets the whole text and the
	 * third is cleared; deleting back to length 1 sets the first box and clears the second.
	 * Lengths above six match no case.
	 */
	@Override
	public void afterTextChanged(Editable s) {
		String pwd = s.toString();
		if (!TextUtils.isEmpty(pwd)) {

			int length = pwd.length();

			switch (length) {
			case 1:
				mTextView1.setText(pwd);
				mTextView2.setText("");
				break;
			case 2:
				mTextView2.setText(pwd);
				mTextView3.setText("");
				break;
			case 3:
				mTextView3.setText(pwd);
				mTextView4.setText("");
				break;
			case 4:
				mTextView4.setText(pwd);
				mTextView5.setText("");
				break;
			case 5:
				mTextView5.setText(pwd);
				mTextView6.setText("");
				break;
			case 6:
				mTextView6.setText(pwd);
				// The listener receives the text before dismiss, whose dismiss listener then wipes
				// the EditText and boxes.
				mListener.onFinished(pwd);
				if(mDialog != null){
					mDialog.dismiss();
				}
				break;
			}
		} else {
			mTextView1.setText("");
		}
	}
	/**
	 * A tap on any of the six boxes only reopens the keyboard, so the user keeps typing into the
	 * single EditText.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_1:
			showSoftInput(mEditText);
			break;
		case R.id.tv_2:
			showSoftInput(mEditText);
			break;
		case R.id.tv_3:
			showSoftInput(mEditText);
			break;
		case R.id.tv_4:
			showSoftInput(mEditText);
			break;
		case R.id.tv_5:
			showSoftInput(mEditText);
			break;
		case R.id.tv_6:
			showSoftInput(mEditText);
			break;
		case R.id.iv_dismiss:
			if(mDialog != null){
				mDialog.dismiss();
			}
			break;
		}
	}
	/** 弹出软键盘 */
	private void showSoftInput(EditText et){
		((InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(et, InputMethodManager.SHOW_IMPLICIT);
	}
}
