/*
 * Quantity dialog that shows an initial count, lets the user type it or step it with minus and
 * plus, and passes the final text to the context's OnYesClickListener. Views are built in
 * onCreate. A TextWatcher keeps the count within 1 to 999, caps count times price at 10000 and
 * toggles the step buttons; several of its own setText calls re-enter it.
 */
package cn.com.dalvotix.custom;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.dalvotix.R;
import cn.com.dalvotix.utils.AppUtils;

public class GotoBuyDialog extends Dialog implements View.OnClickListener{
	private Context context;
	private EditText et_number;
	private ImageButton ib_sub,ib_add;
	private TextView cancel,yes;
	private OnYesClickListener onYesClickListener;
	/**
	 * Initial quantity text; its length places the cursor at the end.
	 */
	private String string;
	private String id;
	/**
	 * Per-item price as integer text, parsed on each edit to enforce the 10000 purchase cap.
	 */
	private String money;

	public interface OnYesClickListener {
		public void onYesClickListener(String number);
	}

	public GotoBuyDialog(Context context, String id,String string,String money){
		super(context, R.style.Dialog_BackgroundTransparent);
		this.context = context;
		this.id = id;
		// The context must implement OnYesClickListener, or this cast throws ClassCastException.
		this.onYesClickListener = (OnYesClickListener) context;
		this.string = string;
		this.money = money;
	}
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		init();
	}
	private void init(){
		setCanceledOnTouchOutside(false);
		View contentView = View.inflate(context, R.layout.dialog_changbuy, null);
		setContentView(contentView);
		Window dialogWindow = getWindow();
		// Window width is 6/7 of the display width, multiplied first: 1080 * 6 / 7 = 925 pixels.
		dialogWindow.setLayout(getWindow().getWindowManager().getDefaultDisplay().getWidth() * 6 / 7, ViewGroup.LayoutParams.WRAP_CONTENT);
		getWindow().getAttributes();
		ib_sub = (ImageButton) contentView.findViewById(R.id.ib_sub);
		ib_add = (ImageButton) contentView.findViewById(R.id.ib_add);
		et_number = (EditText) contentView.findViewById(R.id.et_number);
		cancel = (TextView) contentView.findViewById(R.id.cancel);
		yes = (TextView) contentView.findViewById(R.id.yes);
		ib_sub.setOnClickListener(this);
		ib_add.setOnClickListener(this);
		cancel.setOnClickListener(this);
		yes.setOnClickListener(this);
		
		et_number.setText(string);
		et_number.setSelection(string.length());
		
		//文本变化监听
		et_number.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				String editText = s.toString().trim();
				// Empty text disables both step buttons; any other text must be digits only, since
				// Integer.parseInt throws on anything else.
				if(TextUtils.isEmpty(editText)){
					ib_sub.setClickable(false);
					ib_add.setClickable(false);
				}else{
					int num = Integer.parseInt(editText);
					if(num==0){
						// Zero is cleared rather than kept, which re-enters this watcher with
						// empty text.
						et_number.setText("");
						//减号不能点击
						ib_sub.setClickable(false);
						//加号不能点击
						ib_add.setClickable(false);
					}else if(num == 1){
						//减号不能点击
						ib_sub.setClickable(false);
						//加号可以点击
						ib_add.setClickable(true);
					}else if(num == 999){
						//减号可以点击
						ib_sub.setClickable(true);
						//加号不能点击
						ib_add.setClickable(false);
					}else{
						//减号可以点击
						ib_sub.setClickable(true);
						//加号可以点击
						ib_add.setClickable(true);
					}
					// Setting "999" re-enters the watcher, which then disables the plus button.
					if (num > 999) {
						et_number.setText("999");
						et_number.setSelection(et_number.length());
					}
					// Example: price 30 and count 400 give 12000, above the cap, so the count
					// becomes 10000 / 30 = 333 with integer division.
					if(Integer.parseInt(money)*num>10000){
						AppUtils.showToast(context, "购买金额不能大于10000", Toast.LENGTH_SHORT);
						et_number.setText(""+10000/Integer.parseInt(money));
						et_number.setSelection(et_number.length());
					}
				}
			}
		});
	}
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		// Traced from 1: setting "0" makes the watcher clear the field, so the length is 0 at the
		// check and the count is reset to 1.
		case R.id.ib_sub:
			String string_sub = et_number.getText().toString().trim();
			
			if (!TextUtils.isEmpty(string_sub)) {
				int goodsAmount = Integer.parseInt(string_sub);
				goodsAmount--;
				et_number.setText(String.valueOf(goodsAmount));
				if(et_number.length()==0 || Integer.parseInt(et_number.getText().toString())<1){
					et_number.setText("1");
				}
				
				string_sub = et_number.getText().toString().trim();
				
				if (!TextUtils.isEmpty(string_sub))
					et_number.setSelection(string_sub.length());
			}
			break;
		// Increments and clamps at 999; the watcher also runs on each setText and may lower the
		// count further for the price cap.
		case R.id.ib_add:

			String str = et_number.getText().toString().trim();
			
			if (!TextUtils.isEmpty(str)) {
				int goodsAmount = Integer.parseInt(str);
				goodsAmount++;
				et_number.setText(String.valueOf(goodsAmount));
				if(et_number.length()>0 && Integer.parseInt(et_number.getText().toString())>999){
					et_number.setText("999");
				}
				
				str = et_number.getText().toString().trim();
				
				if (!TextUtils.isEmpty(str))
					et_number.setSelection(str.length());
			}
			break;
		case R.id.cancel:
			dismiss();
			break;
		// Only an empty field is rejected; any other text goes to the listener unchanged before
		// the dialog closes.
		case R.id.yes:
			String data = et_number.getText().toString();
			if("".equals(data)){
				Toast.makeText(context, "请输入商品数量(1-999)", Toast.LENGTH_SHORT).show();
			}else{
				onYesClickListener.onYesClickListener(et_number.getText().toString());
				dismiss();
			}
			break;
		}
	}
}
