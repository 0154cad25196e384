/*
 * Lists the user's stored-value cards page by page and lets the user give one card to another
 * phone number. Tapping a card opens a recipient dialog, where the number is typed or taken from
 * the contacts picker. A valid number opens a six-digit password dialog, and entering the sixth
 * digit sends the submit request. The list and submit requests both report back through onSuccess
 * and onError, which update the title count, reload the list after a gift, or show a
 * password-error dialog. The fields page, cards, card_value, phone2 and usernumber carry state
 * between these steps.
 */
package cn.com.dalvotix.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.dalvotix.AppConstants;
import cn.com.dalvotix.R;
import cn.com.dalvotix.adapter.YHCardListAdapter2;
import cn.com.dalvotix.custom.CustomDialog;
import cn.com.dalvotix.datastructure.ExamplesCard;
import cn.com.dalvotix.datastructure.ExamplesCardInfo;
import cn.com.dalvotix.model.base.ListModel;
import cn.com.dalvotix.net.IRequestCallback;
import cn.com.dalvotix.net.TaskMethod;
import cn.com.dalvotix.net.client.BaseRequest;
import cn.com.dalvotix.ui.BaseActivity;
import cn.com.dalvotix.utils.AppUtils;
import cn.com.dalvotix.utils.MyDialogBulder;
import cn.com.dalvotix.utils.MyDialogBulder2;

import com.tencent.stat.StatService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/*
*  转赠界面：选择永辉卡，填写受赠人的手机号码，输入支付密码后转赠
*/

public class DonationActivity extends BaseActivity implements View.OnClickListener, IRequestCallback, YHCardListAdapter2.ListViewItemClick, TextWatcher, BaseRequest.OnCancelClickListener {
	// 填写转赠信息的Dialog
	private static final int BY_FRIEND = 1;
	// 输入支付密码的Dialog
	private static final int REQUEST_SHOW_DIALOG = 2;

	private Button btn_buy_card;  //购卡按钮
	private ListView lv;
	private MyDialogBulder bulder;
	private YHCardListAdapter2 adapter;  
	private TextView textView1, textView2, textView3, textView4, textView5, textView6;
	private EditText edit;
	/**
	 * Every card loaded so far, across all pages; the adapter is built on this same list, so
	 * appending here and calling notifyDataSetChanged refreshes the view.
	 */
	private List<ExamplesCard> list;
	/**
	 * Only the most recently received page; the scroll listener reads its size to stop paging once
	 * an empty page arrives.
	 */
	private List<ExamplesCard> listCards;
	private MyDialogBulder2 bulder2;
	/**
	 * The last list response; its total is compared with list.size() to decide whether more pages
	 * remain.
	 */
	private ListModel<ExamplesCard> model;
	/**
	 * usernumber starts as "" and stays "" until a contact is picked; the submit button uses that
	 * to tell a typed number from a picked one. phone2 is the bare number sent as giving_mobile.
	 */
	private String phone2, usernumber = "", cards, inputpwd;
	/**
	 * Next page to request, kept as a string because it goes straight into the request map;
	 * onSuccess advances it after each list response.
	 */
	private String page;
	private String card_value;
	private String username;
	private String userphone;
	private int position;
	// 手机号码校验：以1开头，接着是3-8之间的数字，最后是9位数字；^和$限定整串匹配
	private final String ZZPP = "^[1][3-8]\\d{9}$";
	private SpannableString sb; //SpannableString可以给文本加样式
	private CustomDialog mCustomDialog;
	/**
	 * Guard so that one scroll-to-bottom sends only one page request; it is reset to 0 when the
	 * list request succeeds, fails or is cancelled.
	 */
	private int isScrollState = 0;


	@Override
	protected void localOnCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_donation2);
		bulder2 = new MyDialogBulder2(this);
		// init must run before requestData so that page is "1" and the adapter and list exist
		// before the first response arrives.
		init();
		initView();
		requestData();
		// Installed after the first request, but it reads listCards and model, which are only
		// filled once a list response succeeds.
		ScollListener();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		StatService.trackEndPage(this, "转赠好友页面");
	}

	/**
	 * 请求永辉卡的数据
	 */
	private void requestData() {
		Map<String, String> params = new HashMap<String, String>();
		// Sends the current page value, so a repeat call before a response arrives would ask for
		// the same page again.
		params.put("page", page);
		TaskMethod.API_NO_V2_STORED_VALUE_CARD_EXAMPLES_OF_CARD_LIST.newRequest(params, this, this).execute();
	}

	/**
	 * 初始化
	 */
	private void init() {
		setLeft();
		setTitle("永辉卡转赠");
		list = new ArrayList<ExamplesCard>();
		bulder = new MyDialogBulder(this);
		btn_buy_card = (Button) findViewById(R.id.btn_buy_card);
		btn_buy_card.setOnClickListener(this);
		lv = (ListView) findViewById(R.id.lv_yh_card);
		lv.setVerticalScrollBarEnabled(true); // 滚动条
		adapter = new YHCardListAdapter2(this, list);
		lv.setAdapter(adapter);

		// Pages start at 1; onSuccess turns "1" into "2" after the first response.
		page = "1";
	}

	/**
	 * 初始化View
	 * */
	private void initView() {
		// bulder2 is built in localOnCreate before initView, so the password dialog's input and
		// its six digit boxes exist here; the watcher is what fills the boxes and triggers the
		// submit.
		edit = bulder2.getEdit();
		edit.addTextChangedListener(this);
		textView1 = bulder2.getTextView1();
		textView2 = bulder2.getTextView2();
		textView3 = bulder2.getTextView3();
		textView4 = bulder2.getTextView4();
		textView5 = bulder2.getTextView5();
		textView6 = bulder2.getTextView6();
	}

	private void ScollListener() {
		lv.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// The next page loads only when the last row is visible, scrolling has stopped,
				// the last page was not empty and fewer cards are loaded than the server total.
				// For example, with a total of 25 and 20 cards loaded, one more request goes out.
				int count = view.getCount();
				// 滑到底部且还有未加载的卡时加载下一页
				if (view.getLastVisiblePosition() == count - 1
						&& scrollState == SCROLL_STATE_IDLE
						&& listCards.size() != 0
						&& model.getTotal() != list.size()) {
					// Several idle events can arrive before the response; only the first one
					// (count 1) sends the request.
					isScrollState += 1;
					if (isScrollState == 1) {
						Map<String, String> params = new HashMap<String, String>();
						params.put("page", page);
						TaskMethod.API_NO_V2_STORED_VALUE_CARD_EXAMPLES_OF_CARD_LIST.newRequest(params, DonationActivity.this, DonationActivity.this).execute();
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_buy_card: //购卡按钮
				Intent intent = new Intent(this, BuyActivity.class);
				startActivity(intent);
				break;
			// Dismisses the password-error dialog if it exists, then falls through to the empty
			// default.
			case R.id.iv_dismiss:
				if (mCustomDialog != null) {
					mCustomDialog.dismiss();
				}
			default:
				break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.trackBeginPage(this, "转赠好友页面");
	}

	@Override
	public void itemClick(int position) {
		if (list != null) {
			this.position = position;
			// The position indexes the accumulated list, so it is valid across all loaded pages;
			// the amount and number are kept for the confirmation text and the submit request.
			ExamplesCard examplesCard = list.get(position);
			card_value = examplesCard.getCard_amount();
			cards = examplesCard.getCard_no();
			// showDialog builds each id's dialog once through onCreateDialog and reuses it
			// afterwards, so the listeners set there stay in place for every card.
			showDialog(BY_FRIEND);
		}
	}

	@Override
	public void onPreExe(TaskMethod method) { }

	@SuppressWarnings("unchecked")
	@Override
	public void onSuccess(TaskMethod method, Object result) {
		switch (method) {
		case API_NO_V2_STORED_VALUE_CARD_EXAMPLES_OF_CARD_LIST:
			isScrollState = 0;
			// Advances the page even when the response is empty, e.g. "2" becomes "3".
			page = String.valueOf(Integer.parseInt(page) + 1);
			ListModel<ExamplesCardInfo> listModel = (ListModel<ExamplesCardInfo>) result;
			if (listModel != null && listModel.getTotal() != 0) {
				// The same result object is cast again with a different element type, because the
				// cards are read as ExamplesCard.
				model = (ListModel<ExamplesCard>) result;
				listCards = model.getList();
				if (listCards != null) {
					list.addAll(listCards);
					if (listModel.getTotal() <= 0) {
						String text = "永辉卡转赠(共0张)";
						sb = new SpannableString(text);
						// Index 5 is the "(" after the five-character heading, so the count part,
						// e.g. "(共12张)", is drawn at 15dp while the heading keeps its default
						// size.
						sb.setSpan(new AbsoluteSizeSpan(AppUtils.dp2px(this, 15)), 5, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						setTitle(sb);
					} else {
						String text = "永辉卡转赠(共" + listModel.getTotal() + "张)";
						sb = new SpannableString(text);
						sb.setSpan(new AbsoluteSizeSpan(AppUtils.dp2px(this, 15)), 5, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						setTitle(sb);
						adapter.notifyDataSetChanged(); //刷新list
					}
				}
			} else {
				RelativeLayout llLayout = (RelativeLayout) findViewById(R.id.rl_card_empty11);
				// Calling setEmptyView twice leaves the LinearLayout as the list's empty view,
				// because the second call replaces the first.
				lv.setEmptyView(llLayout);
				LinearLayout ll = (LinearLayout) findViewById(R.id.ll_empty0);
				lv.setEmptyView(ll);
				String text = "永辉卡转赠(共0张)";
				sb = new SpannableString(text);
				sb.setSpan(new AbsoluteSizeSpan(AppUtils.dp2px(this, 15)), 5, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				setTitle(sb);
			}
			break;
		case API_NO_V2_STORED_VALUE_CARD_EXAMPLES_OF_CARD_SUBMIT:
			// After a successful gift the list is rebuilt from page 1, so the given card no longer
			// appears and the title count is recomputed.
			page = "1";
			list.clear();
			adapter.notifyDataSetChanged();
			requestData(); //刷新卡数据
			textView1.setText("");
			textView2.setText("");
			textView3.setText("");
			textView4.setText("");
			textView5.setText("");
			textView6.setText("");
			// Clearing the input makes afterTextChanged see empty text, which blanks the six boxes
			// as well.
			edit.setText("");
			// For this request the result is the server's message text, shown as a long toast.
			Toast.makeText(this, (String) result, Toast.LENGTH_LONG).show();
		default:
			break;
		}
	}

	@Override
	public boolean onError(TaskMethod method, int errorcoode, String errorMessage) {
		switch (method) {
		case API_NO_V2_STORED_VALUE_CARD_EXAMPLES_OF_CARD_LIST:
			// Shows the zero count only when nothing has loaded; a failed later page keeps the
			// earlier title.
			if (list.isEmpty()) {
				String text = "永辉卡转赠(共0张)";
				sb = new SpannableString(text);
				sb.setSpan(new AbsoluteSizeSpan(AppUtils.dp2px(this, 15)), 5, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				setTitle(sb);
			}
			// Reset so that the next scroll to the bottom can try the same page again.
			isScrollState = 0;

			break;
		case API_NO_V2_STORED_VALUE_CARD_EXAMPLES_OF_CARD_SUBMIT:
			switch (errorcoode) {
			case 4:
				// The dialog is built on first use only. Its prompt text is refreshed with each
				// error's errorMessage.
				if (mCustomDialog == null) {
					// Built once and then reused. Retry reopens the cached password dialog, and
					// Forget opens the password-reset screen.
					mCustomDialog = new CustomDialog(this);
					View view = View.inflate(this, R.layout.dialog_pwd_error, null);
					((TextView) view.findViewById(R.id.tv_prompt)).setText(errorMessage);
					mCustomDialog.setContentView(view);
					view.findViewById(R.id.iv_dismiss).setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							mCustomDialog.dismiss();
							
						}
					});
					view.findViewById(R.id.tv_retry).setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							if (mCustomDialog != null) {
								mCustomDialog.dismiss();
							}
							showDialog(REQUEST_SHOW_DIALOG);
							
						}
					});
					view.findViewById(R.id.tv_forget).setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							if (mCustomDialog != null) {
								mCustomDialog.dismiss();
							}
							startActivity(new Intent(DonationActivity.this,ForgetPasswordActivity.class));
						}
					});
				}
				((TextView) mCustomDialog.findViewById(R.id.tv_prompt)).setText(errorMessage);
				mCustomDialog.show();
				// Returning true here marks error code 4 as handled by this screen; every other
				// case returns false below.
				return true;
			}
		default:
			break;
		}
		return false;
	}

	

	@Override
	public void onCancelClickListenr() {
		// A cancelled request must clear the guard, or paging would stop for good.
		isScrollState = 0;

	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		try {
		 // Only a successful pick is handled; any exception in the block goes to the catch below.
		 if (resultCode  == RESULT_OK){
				final ContentResolver reContentResolverol =  getContentResolver();
				Uri contactData = data.getData();
				@SuppressWarnings("deprecation")
				Cursor cursor =  managedQuery(contactData, null, null, null, null);
				cursor.moveToFirst();
				username = cursor.getString(cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
				String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
				Cursor phone = reContentResolverol.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + contactId,null, null);
				// Each phone row overwrites userphone and the dialog text, so the last row of the
				// contact decides the result.
				while (phone.moveToNext()) {
				 usernumber = phone.getString(phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
				 if (usernumber.startsWith("86")) {
					 // Strips a leading 86 and all spaces; for example "86 138 0000 0000" becomes
					 // "13800000000", which matches ZZPP.
					 userphone = usernumber.replaceFirst("86", "").replaceAll(" ", "");
					if(Pattern.matches(ZZPP, userphone)){
						bulder.setText("");
						bulder.setText(username+":"+userphone);
					}else{
						bulder.setText("");
						Toast.makeText(DonationActivity.this, "亲  不认识这个手机号码哟", 0).show();
					}
				} else if (usernumber.startsWith("+86")) {
					// Removes every "+86" and every space, so "+86 138 0000 0000" also becomes
					// "13800000000".
					userphone = usernumber.replaceAll("\\+86", "").replaceAll(" ","");
					if(Pattern.matches(ZZPP, userphone)){
						bulder.setText("");
						bulder.setText(username+":"+userphone);
					}else{
						bulder.setText("");
						Toast.makeText(DonationActivity.this, "亲  不认识这个手机号码哟", 0).show();
					}

				 } else {
					// Numbers without a country prefix are only stripped of spaces before the
					// check.
					userphone = usernumber.replaceAll(" ", "");
					if(Pattern.matches(ZZPP, userphone)){
						bulder.setText("");
						bulder.setText(username+":"+userphone);
					}else{
						bulder.setText("");
						Toast.makeText(DonationActivity.this, "亲  不认识这个手机号码哟", 0).show();
					}

				 }
			   }
			   phone.close();
		 }
		} catch (Exception e) {
			// On any failure here, such as a denied contacts permission, the recipient dialog is
			// dismissed and IS_NO_OK is set to false, which keeps the contacts button from opening
			// the picker afterwards.
			bulder.create().dismiss();
			AppUtils.showToast(DonationActivity.this, "应用需要获取到读取通讯录的权限!", Toast.LENGTH_LONG);
			AppConstants.IS_NO_OK = false;
		}

	}

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case BY_FRIEND: //按钮出现dialog
			return bulder.setMessage("请填写转赠信息").setButtons("取消", "提交并转赠", "从通讯录中选择", new MyDialogBulder.OnDialogButtonClickListener() {
						@Override
						@SuppressLint("NewApi")
						public void onDialogButtonClick(Context contxt, MyDialogBulder builder, Dialog dialog, int dialogId, int which) {
							if (which == 1) { // 提交并转赠
								// An empty usernumber means no contact has been picked, so the
								// typed text must itself match ZZPP.
								if ("".equals(usernumber)) {
									phone2 = bulder.getText();
									if(Pattern.matches(ZZPP, phone2)){
										SpannableString sb = new SpannableString("您将转赠￥" + card_value + "永辉卡给朋友:");
										// "您将转赠￥" has five characters, so index 4 is "￥". With
										// card_value "100" the span covers indexes 4 to 8, which
										// colours "￥100".
										sb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.yh_card_dialog)), 4, card_value.length() + 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
										bulder2.setPhone(phone2);
										bulder2.setValue(sb);
										dialog.dismiss();
										showDialog(REQUEST_SHOW_DIALOG);
									}else{
										Toast.makeText(DonationActivity.this, "请输入正确的手机号", 0).show();
									}

								} else {
									if("".equals(bulder.getText())){
										Toast.makeText(DonationActivity.this, "请输入正确的手机号", 0).show();
									}else{
										// When the text still reads exactly "name:phone" from the
										// last pick, the bare userphone is sent while the dialog
										// shows the name too. If the user edited the text, it is
										// checked as a plain number.
										if(bulder.getText().equals(username+":"+userphone)){

											phone2 = userphone;
											SpannableString sb = new SpannableString("您将转赠￥" + card_value + "永辉卡给朋友:");
											sb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.yh_card_dialog)), 4, card_value.length() + 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
											bulder2.setPhone(username+":"+userphone);
											bulder2.setValue(sb);
											dialog.dismiss();
											showDialog(REQUEST_SHOW_DIALOG);
										}else{
											if (Pattern.matches(ZZPP, bulder.getText())) {

												phone2 = bulder.getText();
												SpannableString sb = new SpannableString("您将转赠￥"+ card_value + "永辉卡给朋友:");
												sb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.yh_card_dialog)), 4,card_value.length() + 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
												bulder2.setPhone(phone2);
												bulder2.setValue(sb);
												dialog.dismiss();
												showDialog(REQUEST_SHOW_DIALOG);
												}else{
												Toast.makeText(DonationActivity.this, "请输入正确的手机号", 0).show();
												}
										}
									}

								}
							} else if (which == 2) { // 从通讯录中选择
								// This flag is cleared by the catch in onActivityResult, and from
								// then on only the permission toast appears.
								if(AppConstants.IS_NO_OK){
									Toast.makeText(DonationActivity.this, "从通讯录中选择", 0).show();
									Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
									startActivityForResult(intent, 0);
								}else{
									AppUtils.showToast(DonationActivity.this, "应用需要获取到读取通讯录的权限!", Toast.LENGTH_LONG);
								}
							}
						}
				}).create();
		case REQUEST_SHOW_DIALOG: //输入支付密码的Dialog
			// The password dialog only handles button 0 (cancel) here; the actual submit is
			// triggered from afterTextChanged.
			return bulder2.setButtons(new MyDialogBulder2.OnDialogButtonClickListener() {
						@Override
						public void onDialogButtonClick(Context context, MyDialogBulder2 builder, Dialog dialog, int dialogId, int which) {
							dialog.setCanceledOnTouchOutside(false);
							if (which == 0) {
								dialog.dismiss();
								// Clearing the input also clears the six digit boxes through the
								// watcher.
								edit.setText("");
							}
						}
				}).create();
		}
		return super.onCreateDialog(id);
	}
	
	/*会在文本发生变化后调用。 */
	
	@Override
	public void afterTextChanged(Editable s) {
		String toString = s.toString(); //拿到String类型的数据
		if(!TextUtils.isEmpty(toString)){ //判断如果不为空
			int length = toString.length(); //将文本转成String的长度
			// Each length sets the box at that position to the current text and clears the next
			// box, which also handles deletion. For example, going from 3 to 2 characters sets box
			// 2 and blanks box 3.
			switch (length) {
			case 1: //如果长度等于1，第一个textView显示内容，其余为空
				textView1.setText(toString);
				textView2.setText("");
				
				break;
			case 2:
				textView2.setText(toString);
				textView3.setText("");
				break;
			case 3:
				textView3.setText(toString);
				textView4.setText("");
				break;
			case 4:
				textView4.setText(toString);
				textView5.setText("");
				break;
			case 5:
				textView5.setText(toString);
				textView6.setText("");
				break;
			case 6:
				textView6.setText(toString); //输入满6位密码后提交转赠请求
				// Sends the card chosen in itemClick, the recipient phone2 chosen in the recipient
				// dialog, and the six-digit password.
				inputpwd = edit.getText().toString().trim();
				Map<String, String> params1 = new HashMap<String, String>();
				params1.put("card_no", (cards));
				params1.put("giving_mobile",phone2);
				params1.put("pay_the_password",inputpwd);
				TaskMethod.API_NO_V2_STORED_VALUE_CARD_EXAMPLES_OF_CARD_SUBMIT.newRequest(params1, this, this).execute();
				// Resetting the input here re-enters this method with empty text, so all six boxes
				// are blanked before the response arrives.
				edit.setText("");
				bulder2.create().dismiss();
				break;
			default:
				break;
			}
		}
		else{
			
			// Empty text, from deletion or a reset, blanks every box.
			textView1.setText("");
			textView2.setText("");
			textView3.setText("");
			textView4.setText("");
			textView5.setText("");
			textView6.setText("");
		}
	}
	
	/*会在文本发生变化前调用
	 * 
	 * 参数说明：
CharSequence s 代表改变前的字符串
int start 代表开始改变时的位置
int count 代表一共有多少个字符被改变
int after  代表改变后，增加了多少个字符  */
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) { }
}
