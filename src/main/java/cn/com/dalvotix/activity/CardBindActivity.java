/*
 * Drives the points-card binding screen from two server calls. On creation it asks whether the
 * user's identity is verified. If not, it reveals an ID-number form whose valid input sends a
 * verify request. Either way the returned CardList reaches initListView, which flattens it into
 * typed CardInfo rows for CardListAdapter. When the adapter reports bindable cards, onBind opens
 * BindActivity, and a RESULT_OK reply rebuilds the list from the returned data.
 */
package cn.com.dalvotix.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import cn.com.dalvotix.R;
import cn.com.dalvotix.adapter.CardListAdapter;
import cn.com.dalvotix.datastructure.CardInfo;
import cn.com.dalvotix.datastructure.CardList;
import cn.com.dalvotix.model.base.ListModel;
import cn.com.dalvotix.net.IRequestCallback;
import cn.com.dalvotix.net.TaskMethod;
import cn.com.dalvotix.ui.BaseActivity;
import cn.com.dalvotix.utils.AppUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CardBindActivity extends BaseActivity implements
		IRequestCallback,CardListAdapter.Listener {

	@Override
	protected void localOnCreate(Bundle savedInstanceState) {
		initPage();
	}
	
	private void initPage(){
		setLeft();
		setTitle(getResources().getString(R.string.card_bind));
		setContentView(R.layout.activity_card_bind);
		Map<String, String> map = new HashMap<String, String>();
		// The activity is both context and callback, so the reply arrives in onSuccess under
		// API_NO_V2_CARD_IS_VERIFY_ID.
		TaskMethod.API_NO_V2_CARD_IS_VERIFY_ID.newRequest(map, this, this).execute();
	}

	@Override
	public void onPreExe(TaskMethod method) {
		
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onSuccess(TaskMethod method, Object result) {
		switch (method) {
		case API_NO_V2_CARD_VERIFY_ID://提供身份证进行绑定之后的调用
			// Verification succeeded, so the ID form is hidden before the list is built.
			findViewById(R.id.ll).setVisibility(View.GONE);
			ListModel<CardList> bindList = (ListModel<CardList>) result;
			if(bindList != null){
				List<CardList> list2 = bindList.getList();
				if(list2 != null){
					// Each initListView call replaces the adapter data, so with several non-null
					// entries only the last one stays on screen.
					for(CardList bean : list2){
						if(bean != null){
							initListView(bean);
						}
					}
				}
			}
			break;
		case API_NO_V2_CARD_IS_VERIFY_ID://判断是否已经进行身份验证
			ListModel<CardList> cardList = (ListModel<CardList>) result;
			if(cardList != null){
				List<CardList> list = cardList.getList();
				if(list != null){
					for(CardList bean : list){
						if(bean != null){
							String is_verify = bean.getIs_verify();
							if("0".equals(is_verify)){//未进行身份验证
								findViewById(R.id.ll).setVisibility(View.VISIBLE);
								// The click listener is set again for every entry with is_verify
								// "0", and each setting replaces the one before.
								findViewById(R.id.btn).setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										String inputContent = ((EditText)findViewById(R.id.et)).getText().toString().trim();
										if(TextUtils.isEmpty(inputContent)){//没有输入
											AppUtils.showToast(CardBindActivity.this, getResources().getString(R.string.card_bind_hint));	
										}else{//身份证格式验证
											// Accepts 15 or 18 characters: 14 or 17 digits, then
											// one digit or letter. For example, 17 digits followed
											// by "X" matches, but 16 digits do not.
											if(inputContent.matches("(\\d{14}[0-9a-zA-Z])|(\\d{17}[0-9a-zA-Z])")){
												Map<String, String> map = new HashMap<String, String>();
												map.put("id_no", inputContent);
												TaskMethod.API_NO_V2_CARD_VERIFY_ID.newRequest(map, CardBindActivity.this, CardBindActivity.this).execute();
											}else{
												AppUtils.showToast(CardBindActivity.this, getResources().getString(R.string.wrong_id_tip));
											}
										}
									}
								});
							}else if("1".equals(is_verify)){//已经进行身份验证
								initListView(bean);
							}
						}
					}
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onError(TaskMethod method, int errorcoode, String message) {
		// Returns false for every method and error code, and the screen itself shows nothing.
		return false;
	}
	
	
	@SuppressWarnings("unchecked")
	private void initListView(CardList bean){
		List<CardInfo> dataList = new ArrayList<CardInfo>();
		CardInfo personInfo = new CardInfo();
		// Row types set here are 0 for the person row, 1 for a message row, 2 for an unbound card
		// and 3 for a bound card.
		personInfo.setType(0);//个人信息
		personInfo.setMobile(bean.getMobile());
		personInfo.setId_no(bean.getId_no());
		dataList.add(personInfo);
		//是否绑定
		String is_binding = bean.getIs_binding();
		if("0".equals(is_binding)){//未绑定
			//是否需要绑定
			List<CardInfo> list2 = bean.getCard_list();
			if(list2 != null){
				int size = list2.size();
				CardInfo info = new CardInfo();
				info.setType(1);//提示信息
				// With exactly one card, that card becomes a type-2 row with is_binding_type "3".
				// With an empty list, the message row is still added but has no message set.
				if(size ==1){//不需要绑定
					info.setMsg("你共有积分卡1张,不需要进行绑卡");
					for (CardInfo info2 : list2) {
						if(info2 != null){
							info2.setType(2);//卡片
							info2.setIs_binding_type("3");
						}
					}
				}else if(size >1){//需要绑定
					// temp counts the cards whose is_binding_type is "0". Binding is only offered
					// when at least two qualify: with size 3 and temp 2, the message is "你共有积分卡3张"
					// and canBind is true, while temp 1 gives the cannot-bind message.
					int temp = 0;
					for (CardInfo info2 : list2) {
						if(info2 != null){
							if("0".equals(info2.getIs_binding_type())){//可以绑定
								temp++;
							}
							info2.setType(2);
						}
					}
					if(temp ==0){//没有符合绑卡标准的卡
						info.setMsg("你共有积分卡"+size+"张,没有一张符合绑卡标准,无法进行绑卡");
					}else if(temp ==1){//只有一张符合绑卡标准的卡
						info.setMsg("你共有积分卡"+size+"张,只有一张符合绑卡标准,无法进行绑卡");
					}else if(temp>=2){
						info.setMsg("你共有积分卡"+size+"张");
						info.setCanBind(true);//可以进行绑卡操作
					}
				}
				dataList.add(info);
				dataList.addAll(list2);
			}
		}else if("1".equals(is_binding)){//已绑定
			//绑定卡片列表
			List<CardInfo> list = bean.getBind_card_list();
			// A header row and its cards are added only when the bound list has entries. The
			// unbound list below follows the same rule.
			if(list != null && list.size() > 0){
				CardInfo info = new CardInfo();
				info.setType(1);
				info.setMsg(bean.getBind_msg());
				dataList.add(info);
				for (CardInfo cardInfo : list) {
					cardInfo.setType(3);//已绑定的卡片
				}
				dataList.addAll(list);
			}
			//没有绑定的卡
			List<CardInfo> list2 = bean.getNo_bind_card_list();
			if(list2 != null && list2.size() > 0){
				CardInfo info = new CardInfo();
				info.setType(1);
				info.setMsg(bean.getNo_bind_msg());
				dataList.add(info);
				for (CardInfo cardInfo : list2) {
					cardInfo.setType(2);
				}
				dataList.addAll(list2);
			}
		}
		ListView lv = (ListView) findViewById(R.id.lv);
		// The first call finds the list hidden, shows it and attaches a new adapter. Later calls
		// reuse that adapter, so the rows are replaced, not appended.
		if(lv.getVisibility() == View.VISIBLE){
			CardListAdapter adapter = (CardListAdapter) lv.getAdapter();
			if(adapter != null){
				adapter.setData(dataList);
				adapter.notifyDataSetChanged();
			}
		}else{
			lv.setVisibility(View.VISIBLE);
			CardListAdapter adapter = new CardListAdapter(this);
			lv.setAdapter(adapter);
			adapter.setData(dataList);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onBind(List<CardInfo> rightList) {//用户可以进行绑卡操作.点击监听
		//跳入绑卡界面进行绑卡操作
		Intent intent = new Intent(CardBindActivity.this, BindActivity.class);
		Bundle bundle = new Bundle();
		// The bindable cards go into the Bundle as a Serializable under CAN_BIND_CARD_LIST. The
		// reply is matched through REQUEST_CODE_BIND.
		bundle.putSerializable(CAN_BIND_CARD_LIST, (Serializable) rightList);
		intent.putExtras(bundle);
		startActivityForResult(intent, REQUEST_CODE_BIND);
	}
	
	public static final String CAN_BIND_CARD_LIST = "can_bind_card_list";
	private static final int REQUEST_CODE_BIND = 110;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUEST_CODE_BIND:
			switch (resultCode) {
			case Activity.RESULT_OK:
				if(data != null){
					// Only on RESULT_OK with data is the "card_List" extra read and the list
					// rebuilt. Any other result leaves the current rows as they are.
					CardList cardList = (CardList) data.getSerializableExtra("card_List");
					//加载最新数据
					initListView(cardList);
				}
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}
	}

}
