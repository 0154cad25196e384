/*
 * Builds a payment-password dialog whose six boxes reflect what is typed into one EditText. The
 * constructor inflates the layout, sizes the window and wires the boxes and the field. Callers can
 * then fill labels with setValue and setPhone, attach callbacks with setButtons, and get the
 * Dialog from create to show it. Each edit of the field runs afterTextChanged, which writes into
 * the box chosen by the text length. Tapping any box asks the input method to open the keyboard
 * for that field.
 */
package cn.com.dalvotix.utils;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.dalvotix.R;

/**
 * Acts as its own click listener for the six boxes and its own TextWatcher for the field, so one
 * instance holds every view reference it updates.
 */
public class MyDialogBulder2 implements View.OnClickListener, TextWatcher {
    Context context;
    /**
     * Set only at the end of the constructor; getView reads it, so getView and the getters built
     * on it work only after construction.
     */
    Dialog dialog;
    public int dialogId;
    private EditText mEditText;
    ImageView left;
    private TextView mTextView1,mTextView2,mTextView3,mTextView4,mTextView5,mTextView6;

    /**
     * Callback used by setButtons; the fourth argument carries dialogId and the last is
     * BUTTON_CLICK for the confirm area or iMAGE_CLOLSE for the close icon.
     */
    public interface OnDialogButtonClickListener {
        public static final int BUTTON_CLICK = 1;
        public static final int iMAGE_CLOLSE = 0;

        void onDialogButtonClick(Context context, MyDialogBulder2 dialogBulder, Dialog dialog, int i, int i2);
    }

    public MyDialogBulder2(Context context) {
        // Delegates with a dialogId of 0.
        this(context, 0);
    }

	public MyDialogBulder2(Context context, int dialogId) {
        final Dialog dialog;
        dialog = new Dialog(context, R.style.Donation_Dialog);
        this.context = context;
        View view = View.inflate(context, R.layout.dialog_yh_card_password, null);
        dialog.setContentView(view);
        mEditText = (EditText) view.findViewById(R.id.et11);
        // Registering this instance as the TextWatcher makes every edit of the field run
        // afterTextChanged.
        mEditText.addTextChangedListener(this);

        mTextView1 = (TextView) view.findViewById(R.id.tv_11);
        mTextView1.setOnClickListener(this);
        mTextView2 = (TextView) view.findViewById(R.id.tv_22);
        mTextView2.setOnClickListener(this);
        mTextView3 = (TextView) view.findViewById(R.id.tv_33);
        mTextView3.setOnClickListener(this);
        mTextView4 = (TextView) view.findViewById(R.id.tv_44);
        mTextView4.setOnClickListener(this);
        mTextView5 = (TextView) view.findViewById(R.id.tv_55);
        mTextView5.setOnClickListener(this);
        mTextView6 = (TextView) view.findViewById(R.id.tv_66);
        mTextView6.setOnClickListener(this);
        // Clears the window background to transparent so only the inflated layout is drawn.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes(); // 获取对话框当前的参数值
        Window d = dialog.getWindow();
        // 宽度为屏幕宽度的4/5，高度自适应
        lp.width = d.getWindowManager().getDefaultDisplay().getWidth() * 4 / 5;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Width is four fifths of the display width in integer arithmetic, e.g. a 1080-pixel
        // display gives 1080*4/5 = 864; height wraps the content.
        d.setLayout(lp.width, lp.height);
        // Asks for the keyboard to be shown whenever the dialog window takes focus.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        
        this.dialog = dialog;
        this.dialogId = dialogId;
    }

    
    public EditText getEdit() {
        return (EditText) getView(R.id.et11);
    }

	public void setValue(CharSequence content) {
		TextView tv = (TextView) getView(R.id.tv_value);
		if (content != null) {
			tv.setText(content);
		} else {
	
			tv.setText("");
		}
	}
	
	public void setPhone(CharSequence content) {
		TextView tv = (TextView) getView(R.id.phone);
		if (content != null) {
			tv.setText(content);
		} else {
			
			tv.setText("");
		}
	}
	
	

    /**
     * Each getTextViewN clears its box before returning it, so the caller always receives an empty
     * box.
     */
    public TextView getTextView1() {
        TextView tv = (TextView) getView(R.id.tv_11);
        tv.setText("");
        return tv;
    }
    public TextView getTextView2() {
    	TextView tv = (TextView) getView(R.id.tv_22);
    	tv.setText("");
    	return tv;
    }
    public TextView getTextView3() {
    	TextView tv = (TextView) getView(R.id.tv_33);
    	tv.setText("");
    	return tv;
    }
    public TextView getTextView4() {
    	TextView tv = (TextView) getView(R.id.tv_44);
    	tv.setText("");
    	return tv;
    }
    public TextView getTextView5() {
    	TextView tv = (TextView) getView(R.id.tv_55);
    	tv.setText("");
    	return tv;
    }
    public TextView getTextView6() {
    	TextView tv = (TextView) getView(R.id.tv_66);
    	tv.setText("");
    	return tv;
    }

	/**
	 * Looks views up through getView, so it must run after construction; returns this for
	 * chaining.
	 */
	public MyDialogBulder2 setButtons(final OnDialogButtonClickListener listener) {
        ((ImageView) getView(R.id.iv_dismiss_activity)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Dismissed before the callback runs, so the listener receives an already closed
                // dialog.
                dialog.dismiss();
                if (listener != null) {
                    listener.onDialogButtonClick(context, MyDialogBulder2.this, dialog, dialogId,
                            OnDialogButtonClickListener.iMAGE_CLOLSE );
                }
            }
        });
        
        left = (ImageView) getView(R.id.iv_dismiss_activity);
        
        ((LinearLayout) getView(R.id.ll_click_e)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	
                // Unlike the close icon, this area leaves the dialog open, leaving dismissal to
                // the listener.
                if (listener != null) {
                    listener.onDialogButtonClick(context, MyDialogBulder2.this, dialog, dialogId,
                            OnDialogButtonClickListener.BUTTON_CLICK);
                }
            }
        });
        return this;
    }

    /**
     * The generic return spares callers a cast; asking for the wrong view type fails with
     * ClassCastException at the call site.
     */
    public <T extends View> T getView(int id) {
        return dialog.findViewById(id);
    }

    public Dialog create() {
        return dialog;
    }

	@Override
	public void onClick(View v) {
		// All six boxes act alike: a tap only requests the keyboard for mEditText.
		int id = v.getId();
		switch (id) {
		case R.id.tv_11:
			showSoftInput(mEditText);
			break;
		case R.id.tv_22:
			showSoftInput(mEditText);
			break;
		case R.id.tv_33:
			showSoftInput(mEditText);
			break;
		case R.id.tv_44:
			showSoftInput(mEditText);
			break;
		case R.id.tv_55:
			showSoftInput(mEditText);
			break;
		case R.id.tv_66:
			showSoftInput(mEditText);
			break;
		default:
			break;
		}
	}
	
	private void showSoftInput(EditText editText) {
		InputMethodManager inputMethodManager = 
				(InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// SHOW_IMPLICIT marks the request as not started explicitly by the user.
		inputMethodManager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
	}



	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}
	
	@Override
	public void afterTextChanged(Editable s) {
		String input = s.toString();
		if (!TextUtils.isEmpty(input)) {
			int length = input.length();
			// The text length picks the box: length n writes the whole current text into box n and
			// clears box n+1, e.g. typing "12" sets mTextView2 to "12" and clears mTextView3;
			// lengths above six change nothing.
			switch (length) {
			case 1:
				mTextView1.setText(input);
				mTextView2.setText("");
				break;
			case 2:
				mTextView2.setText(input);
				mTextView3.setText("");
				break;
			case 3:
				mTextView3.setText(input);
				mTextView4.setText("");
				break;
			case 4:
				mTextView4.setText(input);
				mTextView5.setText("");
				break;
			case 5:
				mTextView5.setText(input);
				mTextView6.setText("");
				break;
			case 6:
				mTextView6.setText(input);
				break;
			default:
				break;
			}
		} else {
			// On empty text only the first box is cleared; the others keep what they held.
			mTextView1.setText("");
		}
	}
}
