/*
 * Shows one review the user posted for an ordered item, along with the replies to it. Init reads
 * the item bean under "message" and the order line id under "id", binds the views, and calls
 * requestDate, which sends the review request. onSuccess fills the views from the first entry of
 * the returned list and hands its reply list to MyEvaluteListAdapter.
 */
package cn.com.dalvotix.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.com.dalvotix.R;
import cn.com.dalvotix.adapter.MyEvaluteListAdapter;
import cn.com.dalvotix.datastructure.EnaluteListItemBean;
import cn.com.dalvotix.datastructure.MyEvaluteInfoBean;
import cn.com.dalvotix.datastructure.ReturnEvaluteList;
import cn.com.dalvotix.model.base.ListModel;
import cn.com.dalvotix.net.IRequestCallback;
import cn.com.dalvotix.net.TaskMethod;
import cn.com.dalvotix.ui.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyEvaluteActivity extends BaseActivity implements IRequestCallback {

	private ImageView mImageView;
	private TextView mGoodName;
	private RatingBar mRatingBar;
	private TextView mTime;
	private TextView mEvaluteText;
	/**
	 * Item bean passed by the caller; its bu_goods_id is sent with the order line id.
	 */
	private EnaluteListItemBean serializableExtra;
	private String id;
	private ListView mListView;
	@Override
	protected void localOnCreate(Bundle savedInstanceState) {
		Init();
	}
	
	private void Init(){
		setLeft();
		setTitle("我的评论");
		setContentView(R.layout.activity_for_myevalute);
		serializableExtra = (EnaluteListItemBean) this.getIntent().getSerializableExtra("message");
		id = this.getIntent().getExtras().getString("id");
		mImageView = (ImageView)findViewById(R.id.evalute_photo);
		mGoodName = (TextView)findViewById(R.id.evalute_goods_name);
		mRatingBar = (RatingBar) findViewById(R.id.evalute_ratingbar);
		mTime = (TextView)findViewById(R.id.evalute_return_time);
		mEvaluteText = (TextView)findViewById(R.id.evalute_return_text);
		mListView = (ListView)findViewById(R.id.return_list);
		// A transparent selector removes the press highlight from reply rows.
		mListView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		requestDate(); 
	}
    
	public void requestDate() {
		// The non-short-circuit & still requires both values to be non-null; if either is null, no
		// request is sent and the views stay empty.
		if (id != null & serializableExtra != null) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("order_list_id", id);
			map.put("bu_goods_id", serializableExtra.getBu_goods_id());
			TaskMethod.API_NO_V3_EVALUTE_INFO.newRequest(map, this, this)
					.execute();
		}
	}

	@Override
	public void onPreExe(TaskMethod taskid) {
		
	}

	@Override
	public void onSuccess(TaskMethod taskid, Object result) {
		// The result is cast to ListModel of MyEvaluteInfoBean, the type this request's callback
		// expects.
		ListModel<MyEvaluteInfoBean> bean = (ListModel<MyEvaluteInfoBean>)result;
		if (bean != null) {
			ArrayList<MyEvaluteInfoBean> datalist = bean.getList();
			if (datalist != null && datalist.size() > 0) {
				// Only the first entry is shown; an empty or null list leaves the screen
				// unchanged.
				MyEvaluteInfoBean mybean = datalist.get(0);
				loadImage(mybean.getPhoto_url(), mImageView, R.drawable.dmnone);
				// The name field shows the user_name value from the response.
				mGoodName.setText(mybean.getUser_name());
				// goods_star must be an integer string, e.g. "4" becomes 4.0 stars; step 1 and
				// indicator mode make the bar whole-star and read-only.
				mRatingBar.setRating(Integer.parseInt(mybean.getGoods_star()) + 0.0f);
				mRatingBar.setStepSize(1.0f);
				mRatingBar.setIsIndicator(true);
				mTime.setText(mybean.getTime());
				mEvaluteText.setText(mybean.getComment());
				List<ReturnEvaluteList> list = mybean.getReply_list();
				MyEvaluteListAdapter adapter = new MyEvaluteListAdapter(this);
				mListView.setAdapter(adapter);
				// The adapter is attached before setDate, then notified so the reply list redraws.
				adapter.setDate(list);
				adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public boolean onError(TaskMethod taskid, int errorcode, String errorString) {
		// Errors are not handled here; false is returned without showing anything.
		return false;
	}
}
