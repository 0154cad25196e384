/*
 * Shows the goods item passed in the intent, lets the user choose a star rating and write a
 * comment, then posts them with the goods id and order id. On creation it requests the server's
 * list of star descriptions. When that list arrives, the rating bar is resized to the server's
 * total, and each later rating change shows the matching description. A countdown shows the
 * characters left out of mEditSize. A successful submit shows the server's message, returns
 * RESULT_OK and closes the screen.
 */
package cn.com.dalvotix.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.com.dalvotix.R;
import cn.com.dalvotix.datastructure.EnaluteListItemBean;
import cn.com.dalvotix.datastructure.RatingStarBean;
import cn.com.dalvotix.model.base.ListModel;
import cn.com.dalvotix.net.IRequestCallback;
import cn.com.dalvotix.net.TaskMethod;
import cn.com.dalvotix.ui.BaseActivity;
import cn.com.dalvotix.utils.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class EvaluteCommitActivity extends BaseActivity implements
		RatingBar.OnRatingBarChangeListener, IRequestCallback, TextWatcher,
		View.OnClickListener {

	private TextView mRatingBarTextView;// 评分提示文字

	private EditText mCommitenalute_edittext;// 评论

	private RatingBar mRatingBar;// 星级

	private TextView mEdittext_number;

	/**
	 * Changed only by onRatingChanged, and sent as goods_star on submit.
	 */
	private int mCurrentStar = 1;// 当前星级，默认1颗星

	private EnaluteListItemBean serializableExtra;

	private String id;

	private ArrayList<RatingStarBean> mStarList;// 星级文字列表

	private int mEditSize=140;// 评论的字数限制

	@Override
	protected void localOnCreate(Bundle savedInstanceState) {
		Init();
	}

	private void Init() {

		setLeft();
		setTitle("我要评论");
		setContentView(R.layout.activity_for_commitevalute);

		serializableExtra = (EnaluteListItemBean) getIntent()
				.getSerializableExtra("message");
		id = getIntent().getExtras().getString("id");
		if (serializableExtra != null) {
			((TextView) findViewById(R.id.evalute_goods_name_tv))
					.setText(serializableExtra.getGoods_name());
			loadImage(serializableExtra.getPhoto(),
					(ImageView) findViewById(R.id.evalute_photo_img),
					R.drawable.dmnone);
		}

		mStarList = new ArrayList<RatingStarBean>();

		this.mRatingBar = (RatingBar) findViewById(R.id.ratingbar);
		this.mRatingBarTextView = ((TextView) findViewById(R.id.ratingbar_textview));

		this.mCommitenalute_edittext = ((EditText) findViewById(R.id.commitenalute_edittext));
		this.mEdittext_number = ((TextView) findViewById(R.id.edittext_number));
		Button commit_button = (Button) findViewById(R.id.commit_button);
		// The bar is filled before the listener is registered below, so this neither sets
		// mCurrentStar nor shows a description.
		this.mRatingBar.setRating(this.mRatingBar.getNumStars());

		commit_button.setOnClickListener(this);
		this.mCommitenalute_edittext.addTextChangedListener(this);
		this.mRatingBar.setOnRatingBarChangeListener(this);
		
		this.mEdittext_number.setText(mEditSize +"");

		getRatingStarNun();// 获取用户评论的星级数

	}

	@Override
	public void onRatingChanged(RatingBar ratingBar, float rating,
			boolean fromUser) {

		// Dragging to zero snaps back to one. The setRating call re-enters this listener with
		// rating 1.
		if (rating < 1) {
			rating = 1;
			mRatingBar.setRating(rating);// 设置最小星级为1
		}
		// The cast truncates, so a half-step rating such as 3.5 (possible before step size 1 is
		// set) is stored as 3.
		mCurrentStar = (int) rating;
		// Rating n reads entry n-1. Until the star list holds that entry (not loaded yet, failed,
		// or shorter than the server's total), the description is left as it is.
		if (rating <= mStarList.size()) {
			RatingStarBean ratingStarBean = mStarList.get((int) rating - 1);
			mRatingBarTextView.setText(ratingStarBean.getStar_description());
		}
	}

	/*
	 * 获取用户评论的星级数
	 */
	public void getRatingStarNun() {

		Map<String, String> param = new HashMap<String, String>();
		TaskMethod.API_NO_V3_GOODS_STAR_LIST.newRequest(param, this, this)
				.execute();

	}

	@Override
	public void onPreExe(TaskMethod task) {

	}

	@Override
	public void onSuccess(TaskMethod task, Object result) {
		// The result type depends on the task: a String message for the commit and a ListModel of
		// star entries for the star list.
		switch (task) {
		case API_NO_V3_ENALUTE_COMMIT: {
			AppUtils.showToast(this, (String) result);
			setResult(RESULT_OK);
			finish();
		}
			break;
		case API_NO_V3_GOODS_STAR_LIST: {
			@SuppressWarnings("unchecked")
			ListModel<RatingStarBean> modle = (ListModel<RatingStarBean>) result;
			if (modle != null) {
				ArrayList<RatingStarBean> starlist = modle.getList();
				if (starlist != null) {
					mStarList = starlist;
					// For example, with a total of 5 and five entries, all five stars are filled.
					// If that changes the rating, the listener stores 5 and shows entry 4's
					// description.
					mRatingBar.setNumStars(modle.getTotal());
					mRatingBar.setRating(starlist.size());
					mRatingBar.setStepSize(1f);
				}
			}
		}
			break;

		default:
			break;
		}
	}

	@Override
	public boolean onError(TaskMethod task, int errorType, String errorMessage) {

		return false;
	}

	@Override
	public void afterTextChanged(Editable arg0) {

	}

	@Override
	public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
			int arg3) {

	}

	/*
	 * 监听输入字数变化
	 */
	@Override
	public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
		// Typing 20 characters shows 120. Nothing here caps the input, so 150 characters shows
		// -10.
		int number = mEditSize  -  arg0.length();
		this.mEdittext_number.setText(number + "");

	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		switch (viewId) {
		case R.id.commit_button:
			// 提交评论
			if ((id != null) & (serializableExtra != null)) {
				Map<String, String> param = new HashMap<String, String>();
				param.put("bu_goods_id", serializableExtra.getBu_goods_id());
				param.put("comment", mCommitenalute_edittext.getText()
						.toString());
				// The comment may be empty; whatever the field holds is sent as is.
				param.put("goods_star", mCurrentStar + "");
				param.put("order_list_id", id);
				TaskMethod.API_NO_V3_ENALUTE_COMMIT.newRequest(param, this,
						this).execute();

			}
			break;

		default:
			break;
		}
	}

}
