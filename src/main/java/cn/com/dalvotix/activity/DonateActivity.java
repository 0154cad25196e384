/*
 * Sends one SMS from this screen. The text is prefilled from the launching intent's "content"
 * extra, and the receiver number is typed or taken from a picked contact. Sending registers
 * SMSStatusReceiver for the send-status action, shows a progress dialog and starts SendSMSService
 * with number and content. The receiver then dismisses the dialog, reports the outcome, sets
 * RESULT_OK on success, stops the service and finishes. onDestroy unregisters the receiver.
 */
package cn.com.dalvotix.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import cn.com.dalvotix.AppConstants;
import cn.com.dalvotix.R;
import cn.com.dalvotix.service.SendSMSService;
import cn.com.dalvotix.utils.AppUtils;

public class DonateActivity extends Activity {
	/**
	 * Matched in onActivityResult to recognise the contact-picker result.
	 */
	private static final int REQUEST_CODE_FOR_PICK=110;
	private EditText mReceiverEditText;
	private EditText mContentEditText;
	private String mContent;
	private ProgressDialog mProgressDialog;
	private SMSStatusReceiver mSmsStatusReceiver;
	/**
	 * Kept so the receiver can stop the same service it started.
	 */
	private Intent mIntent;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initPage();
	}
	private void initPage() {
		// Keeps the screen on while this activity is shown, including while a send is pending.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		mContent=getIntent().getStringExtra("content");
		setContentView(R.layout.activity_for_donate);
		mReceiverEditText=(EditText)findViewById(R.id.EditText_for_receiver);
		mContentEditText=(EditText)findViewById(R.id.EditText_for_smscontent);
		mContentEditText.setText(mContent);
		// Created here but registered only when the user presses send.
		mSmsStatusReceiver = new SMSStatusReceiver();
	}

	public void onClick(View view){
		switch(view.getId()){
		//返回
		case R.id.ImageButton_for_back:
			finish();
			break;
			//选择联系人
		case R.id.ImageButton_for_selectcontact:
			// Once IS_NO_OK has been cleared, a toast replaces the picker for the rest of the
			// process.
			if(AppConstants.IS_NO_OK){
				Intent intent=new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
				startActivityForResult(intent, REQUEST_CODE_FOR_PICK);
			}else{
				AppUtils.showToast(this, "应用需要获取到读取通讯录的权限!", Toast.LENGTH_LONG);
			}
			break;
			//发送
		case R.id.ImageButton_for_sendsms:
			String number=mReceiverEditText.getText().toString().trim();
			if(TextUtils.isEmpty(number)){
				AppUtils.showToast(this,"请输入收信人手机号");
				return;
			}
			// Only an 11-character number starting with "1" passes, so "12345678901" is accepted,
			// while a number with a "+" country prefix fails both tests.
			if(!number.startsWith("1")||number.length()!=11){
				AppUtils.showToast(this,"请输入正确的手机号");
				return;
			}
			String content=mContentEditText.getText().toString().trim();
			if(TextUtils.isEmpty(content)){
				AppUtils.showToast(this,"请输入短信内容");
				return;
			}
			mProgressDialog = ProgressDialog.show(this, null, "短信发送中······"); 
			// Cancelling only hides the dialog; the receiver stays registered and will still
			// finish the activity when the status arrives.
			mProgressDialog.setCancelable(true);
			//注册短信发送状态广播监听器
			       IntentFilter smsIntentFilter = new IntentFilter();  
			       smsIntentFilter.addAction(AppConstants.ACTION_SMS_SEND_ACTIOIN);    
			       registerReceiver(mSmsStatusReceiver, smsIntentFilter); 
			mIntent=new Intent(this,SendSMSService.class);
			mIntent.putExtra("number", number);
			mIntent.putExtra("content", content);
			// The outcome is expected back as a broadcast with the ACTION_SMS_SEND_ACTIOIN action.
			startService(mIntent);
			break;
		default:
			break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch(requestCode){
		case REQUEST_CODE_FOR_PICK:
			// A cancelled pick or a missing data intent is ignored.
			if(resultCode==RESULT_OK&&data!=null){
				Uri contactData=data.getData();
				Cursor cursor=this.getContentResolver().query(contactData, null, null, null, null);
				// A null or empty cursor is taken as missing contacts permission and disables the
				// picker through IS_NO_OK.
				if(cursor==null||!cursor.moveToFirst()){
					if(cursor!=null){
						cursor.close();
					}
					AppUtils.showToast(this, "应用需要获取到读取通讯录的权限!", Toast.LENGTH_LONG);
					AppConstants.IS_NO_OK=false;
					return;
				}
				// getData reads the cursor's current row and closes the cursor.
				getData(cursor);

			}
			break;
		}
	}
	/**
	 * Fills the receiver field from the first row's contact. It queries that contact's phone rows,
	 * skips non-mobile types, and writes the first mobile number. The loop stops there only when
	 * the name is non-empty; otherwise later mobile numbers overwrite it. If the field is still
	 * empty afterwards, a "no mobile number" toast names the contact. A number already in the
	 * field from earlier stays when no mobile is found.
	 */
	private void getData(Cursor cursor) {
		//获取电话是否存在，大于0有电话号码
		int has_phone_number = cursor.getInt(cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER)); 
		//获取电话号码的人名
		String phonename = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
		//判断是否有电话
		if (has_phone_number > 0) { 
			//获取联系人的ID
			String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID)); 
			//获取联系人的电话号码 
			Cursor phones = this.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, 
					ContactsContract.CommonDataKinds.Phone.CONTACT_ID+ "=" + contactId, null, null);
			if(phones != null) {
				while (phones.moveToNext()) { 
					//判断该phones是否为手机
					int phoneType = phones.getInt(phones.getColumnIndex(CommonDataKinds.Phone.TYPE));
					if(phoneType!=CommonDataKinds.Phone.TYPE_MOBILE){
						continue;
					}
					mReceiverEditText.setText(phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)));
					if(!TextUtils.isEmpty(phonename)){
						AppUtils.showToast(this, "您选择了"+phonename);
						break;
					}
				}
				phones.close();
				String receiver=mReceiverEditText.getText().toString().trim();
				if(TextUtils.isEmpty(receiver)&&!TextUtils.isEmpty(phonename)){
					AppUtils.showToast(this, "您选择的"+phonename+"暂无手机号");
				}
			}
		}else if(!TextUtils.isEmpty(phonename)){
			AppUtils.showToast(this, "您选择的"+phonename+"暂无手机号");
		}
		// Closes the picked-contact cursor on every path.
		cursor.close(); 
	}
	@Override
	protected void onDestroy() {
		//取消注册的短信发送监听器
		if (mSmsStatusReceiver != null) {
			try {
				// unregisterReceiver throws IllegalArgumentException when the receiver was never
				// registered, which happens when the user leaves without pressing send.
				unregisterReceiver(mSmsStatusReceiver);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		super.onDestroy();
	}

	public class SMSStatusReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context1, Intent intent1) {
			// An inner, non-static class, so it can reach the activity's dialog and service intent
			// and call finish.
			String action = intent1.getAction();
			if (AppConstants.ACTION_SMS_SEND_ACTIOIN.equals(action)) {
				if(mProgressDialog!=null&&mProgressDialog.isShowing()){
					mProgressDialog.dismiss();
				}
				// RESULT_OK is the only success value; any other result code counts as failure.
				switch (getResultCode()) {
				case Activity.RESULT_OK:
					AppUtils.showToast(context1, "发送成功");
					// Lets a caller that used startActivityForResult see success; on failure the
					// result stays RESULT_CANCELED, the default.
					DonateActivity.this.setResult(Activity.RESULT_OK);
					break;
				default:
					AppUtils.showToast(context1,"发送失败");
					break;
				}
				if(mIntent!=null){
					stopService(mIntent);
				}
				// Finishes after any status, whether success or failure.
				finish();
			}
		}

	}
}
