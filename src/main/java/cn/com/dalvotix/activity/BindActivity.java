/*
 * Lets the user choose one card as the main card from a list passed in by the launching intent,
 * request an SMS captcha, accept the service terms and submit a binding request. initPage builds a
 * list whose header shows the card count and whose footer holds the captcha field, buttons and
 * terms checkbox. The adapter calls onSet when a card is picked, which sets the card_type flags
 * later sent by the OK button. onSuccess handles both responses: a captcha reply starts a
 * 60-second countdown on the button, and a binding reply returns a CardList as the activity
 * result.
 */
package cn.com.dalvotix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.dalvotix.R;
import cn.com.dalvotix.adapter.CardListAdapter1;
import cn.com.dalvotix.config.Config;
import cn.com.dalvotix.datastructure.CardInfo;
import cn.com.dalvotix.datastructure.CardList;
import cn.com.dalvotix.html5.Html5Constants;
import cn.com.dalvotix.html5.Html5Page;
import cn.com.dalvotix.model.base.ListModel;
import cn.com.dalvotix.net.IRequestCallback;
import cn.com.dalvotix.net.TaskMethod;
import cn.com.dalvotix.storage.Storage;
import cn.com.dalvotix.ui.BaseActivity;
import cn.com.dalvotix.utils.AppUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BindActivity extends BaseActivity implements View.OnClickListener, CardListAdapter1.Listener, IRequestCallback{
	private Button mButton;
	private EditText mEditText;
	private CheckBox mCheckBox;
	private CardListAdapter1 mCardListAdapter1;
	private CountDownTimer mCountDownTimer;
	/**
	 * Extra key under which the bound CardList is put into the result intent.
	 */
	public static final String CARD_LIST="card_List";
	
	@Override
	protected void localOnCreate(Bundle savedInstanceState) {
		initPage();
	}
	
	/**
	 * Without the "can_bind_card_list" extra, no header, footer or adapter is attached, so the
	 * button, field, checkbox and adapter fields stay null.
	 */
	private void initPage(){
		setLeft();
		setTitle("绑卡操作");
		setContentView(R.layout.activity_bind);
		@SuppressWarnings("unchecked")
		List<CardInfo> lList= (List<CardInfo>) getIntent().getSerializableExtra("can_bind_card_list");
		if(lList!=null){
		ListView lListView=(ListView) findViewById(R.id.lv);
		//header-------------start
		TextView trv=new TextView(BindActivity.this);
		// 10dp converted to pixels, applied to the left, top and right padding, with no bottom
		// padding.
		int temp=AppUtils.dp2px(this, 10);
		trv.setPadding(temp, temp, temp, 0);
		trv.setTextColor(getResources().getColor(R.color.light_black));
		trv.setBackgroundColor(getResources().getColor(R.color.gray_list_item));
		trv.setText("您有"+lList.size()+"张卡可以绑定,请选择其中一张作为主卡");
		lListView.addHeaderView(trv);
		//header-------------end
		//footer----------------start
		View lFooterView=View.inflate(BindActivity.this, R.layout.footer_card_list, null);
		mEditText=(EditText) lFooterView.findViewById(R.id.et);
		mButton=(Button) lFooterView.findViewById(R.id.btn_get);
		mButton.setOnClickListener(this);
		lFooterView.findViewById(R.id.btn_ok).setOnClickListener(this);
		mCheckBox=(CheckBox) lFooterView.findViewById(R.id.cb);
		lFooterView.findViewById(R.id.tv_policy).setOnClickListener(this);
		// Header and footer are added before setAdapter, since older ListView versions reject them
		// afterwards.
		lListView.addFooterView(lFooterView);
		//footer-----end
		mCardListAdapter1=new CardListAdapter1(this);
		lListView.setAdapter(mCardListAdapter1);
		mCardListAdapter1.setData(lList);
		mCardListAdapter1.notifyDataSetChanged();
		}
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_get:
			Map<String, String> map = new HashMap<String, String>();
			map.put("type", "card_bind");
			map.put("mobile", Config.getPhoneNo(BindActivity.this));

			// Requests a captcha of type "card_bind" for the stored phone number; the reply
			// arrives in onSuccess.
			TaskMethod.API_NO_V3_MESSAGE_GET_CAPTCHA.newRequest(map,
					BindActivity.this, (IRequestCallback) BindActivity.this)
					.execute();
			break;
		case R.id.tv_policy:
			Bundle bundle1 = new Bundle();
			bundle1.putString("title", "绑卡服务条款");
			// The session id is appended directly to SERVICE_INFO, followed by region_id, type=3
			// and bu_code query parameters.
			bundle1.putString(
					"url",
					Html5Constants.SERVICE_INFO + Config.getSessionId(this)
							+ "&" + "region_id=" + Storage.getRegionId(this)
							+ "&" + "type=" + "3" + "&" + "bu_code="
							+ Storage.getBuCode(this));
			Intent intent1 = new Intent(BindActivity.this, Html5Page.class);
			intent1.putExtras(bundle1);
			startActivity(intent1);
			break;
		case R.id.btn_ok:
			// Checks run in order: terms accepted, code non-empty, code exactly 6 characters after
			// trimming, then a main card chosen.
			if(mCheckBox.isChecked()){
				String code=mEditText.getText().toString().trim();
				if(TextUtils.isEmpty(code)){
					AppUtils.showToast(this, R.string.plz_input_verificationcode);
				}else{
					if(code.length()==6){
						Map<String, String> mapCode = new HashMap<String, String>();
						mapCode.put("captcha", code);
						// cardinfo is "card_no:card_type" entries joined by commas
						StringBuffer la=new StringBuffer();
						boolean isSet=false;
						List<CardInfo> data=(List<CardInfo>) mCardListAdapter1.getData();
						if(data!=null){
							for (CardInfo hobj : data) {
								if(hobj!=null){
									String ltemp=hobj.getCard_type();
									if("1".equals(ltemp)){
										isSet=true;
									}
									la.append(hobj.getCard_no());
									la.append(":");
									la.append(ltemp);
									// The position found by indexOf decides the separator, so no
									// comma follows the last list element.
									if(data.indexOf(hobj)!=data.size()-1){
										la.append(",");
									}
								}
							}
						}
						// isSet is true only if some card carries flag "1", which onSet assigns.
						if(isSet){
							String ss=(la.toString()).trim();
							mapCode.put("cardinfo", ss);
							TaskMethod.API_NO_V2_CARD_BINDING.newRequest(mapCode, this, this).execute();
						}else{
							AppUtils.showToast(this, "请设置主卡");
						}
					}else{
						AppUtils.showToast(this, "有效验证码为6位,请重新输入");
					}
				}
			}else{
				AppUtils.showToast(this, "请同意绑卡服务条款");
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onPreExe(TaskMethod apiToken) {
	}

	@Override
	public void onSuccess(TaskMethod apiToken, Object obj) {
		switch (apiToken) {
		case API_NO_V2_CARD_BINDING:
			@SuppressWarnings("unchecked")
			ListModel<CardList> lM=(ListModel<CardList>) obj;
			if(lM!=null){
				List<CardList> lList=lM.getList();
				if(lList!=null){
					// Each non-null entry calls setResult and then finish. finish does not stop
					// the loop, so a later non-null entry replaces the result set earlier.
					for(CardList lObj:lList){
						if(lObj!=null){
							Intent intent = new Intent();
							Bundle mBundle=new Bundle();
							mBundle.putSerializable(CARD_LIST, lObj);
							intent.putExtras(mBundle);
							setResult(RESULT_OK,intent);
							finish();
						}
					}
				}
			}
			
			break;
		case API_NO_V3_MESSAGE_GET_CAPTCHA:
			String prompt = (String) obj;
			AppUtils.showToast(this, prompt);
			// Counts down for 60000 ms in 1000 ms ticks, keeping the button unclickable. The
			// remaining time is shown in whole seconds, so l=59000 shows 59. onFinish restores the
			// button's style and makes it clickable again.
			mCountDownTimer = new CountDownTimer(60000, 1000) {
				@Override
				public void onTick(long l) {
					mButton.setClickable(false);
					mButton.setBackgroundResource(R.drawable.bg_count_down_timer);
					mButton.setTextColor(getResources().getColor(
							R.color.captcha_hint));
					mButton.setText("重发验证码" + l / 1000 + "秒");
				}

				@Override
				public void onFinish() {
					mButton.setClickable(true);
					mButton.setBackgroundResource(R.drawable.selector_delivery_detail_button);
					mButton.setTextColor(getResources()
							.getColor(R.color.white));
					mButton.setText("获取验证码");
				}
			}.start();
			break;
		default:
			break;
		}

	}

	@Override
	public boolean onError(TaskMethod apiToken, int errCode, String errMsg) {
		return false;
	}

	@Override
	protected void onDestroy() {
		// Cancelling stops further ticks from changing the button after the activity is destroyed.
		if (mCountDownTimer != null) {
			mCountDownTimer.cancel();
		}
		super.onDestroy();
	}

	@Override
	public void onSet(int position) {
		// Each card's index, found by indexOf, is compared with position. The matching card gets
		// "1" and every other card gets "0", so at most one card is main. The list is then
		// redrawn.
		List<CardInfo> data=(List<CardInfo>) mCardListAdapter1.getData();
		if(data!=null){					
			for (CardInfo hobj : data) {
				if(hobj!=null){						
					int curr=data.indexOf(hobj);
					if(position==curr){
						hobj.setCard_type("1");
					}else{
						hobj.setCard_type("0");
					}
				}
			}
			mCardListAdapter1.notifyDataSetChanged();
		}
	}
}
