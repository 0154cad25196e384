/*
 * A two-button dialog whose title and body can be set or hidden. The setters store text and post
 * numbered messages to a Handler that applies them to the views, so the views change only when
 * those messages run. Button presses report OK_BUTTON or CANCEL_BUTTON to the Context, which must
 * implement DialogOnClickListener, and then dismiss the dialog.
 */
package cn.com.dalvotix.ui.common;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.com.dalvotix.R;

public class MessageDialog extends Dialog {
	DialogOnClickListener mDialogOnClickListener;

	public static final int OK_BUTTON = 0;
	public static final int CANCEL_BUTTON = 1;
	TextView mTitle, mContent;
	Button btnOK, btnCancel;
	private Context context;
	String mtitle = "";
	String mcontent = "";
	/**
	 * Codes 1 and 2 copy the stored title and body text into the views; codes 3 to 6 hide or show
	 * the title and body.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				MessageDialog.this.mTitle.setText(mtitle);
				break;
			case 2:
				MessageDialog.this.mContent.setText(mcontent);
				break;
			case 3:
				MessageDialog.this.mTitle.setVisibility(View.GONE);
				break;
			case 4:
				MessageDialog.this.mTitle.setVisibility(View.VISIBLE);
				break;
			case 5:
				MessageDialog.this.mContent.setVisibility(View.GONE);
				break;
			case 6:
				MessageDialog.this.mContent.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
		};
	};

	public interface DialogOnClickListener  {
		public void onDialogClick(int nRet) ;
	}

	public MessageDialog(Context context) {
		super(context, R.style.dialog);
		this.context = context;
		// The cast throws here if the Context does not implement DialogOnClickListener.
		mDialogOnClickListener = (DialogOnClickListener) context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_message);
		mTitle = (TextView) findViewById(R.id.title_dialog);
		mContent = (TextView) findViewById(R.id.content_dialog);
		btnOK = (Button) findViewById(R.id.ok_dialog);
		btnCancel = (Button) findViewById(R.id.cancel_dialog);
		setListener();
	}

	public void setMTitle(String title) {
		// A null or empty title hides the view instead; otherwise the view is made visible, and
		// the text is stored before code 1 is posted, so the handler reads the new value.
		if (title != null && !title.equals("")) {
			handler.sendEmptyMessage(4);
			mtitle = title;
			handler.sendEmptyMessage(1);
		} else {
			handler.sendEmptyMessage(3);
		}
	}

	public void setMTitle(int rid) {
		// The resource string is stored even when empty, but then only the hide message is posted.
		mtitle = context.getResources().getString(rid);
		if (mtitle != null && !mtitle.equals("")) {
			handler.sendEmptyMessage(4);
			handler.sendEmptyMessage(1);
		} else {
			handler.sendEmptyMessage(3);
		}
	}

	public void setContent(String content) {
		if (content != null && !content.equals("")) {
			handler.sendEmptyMessage(6);
			mcontent = content;
			handler.sendEmptyMessage(2);
		} else {
			handler.sendEmptyMessage(5);
		}
	}

	public void setContent(int rid) {
		mcontent = context.getResources().getString(rid);
		if (mcontent != null && !mcontent.equals("")) {
			handler.sendEmptyMessage(6);
			handler.sendEmptyMessage(2);
		} else {
			handler.sendEmptyMessage(5);
		}
	}

	public void setListener() {
		btnOK.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View v) {
				mDialogOnClickListener.onDialogClick(OK_BUTTON);
				dismiss();
			}
		});
		btnCancel.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View v) {
				mDialogOnClickListener.onDialogClick(CANCEL_BUTTON);
				dismiss();
			}
		});
	}

	public void setOk(String string) {
		btnOK.setText(string);
	}

	public void hideCancel() {
		btnCancel.setVisibility(View.GONE);
	}

	public void hideTitle() {
		mTitle.setVisibility(View.GONE);
	}

}
