/*
 * Shows one ad as a picture with a caption, filled from the AdBaseInfo passed to setAdinfo and
 * kept for getAdInfo. The host Context must implement IImageLoader, because the picture loads
 * through it.
 */
package cn.com.dalvotix.ui.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.dalvotix.R;
import cn.com.dalvotix.model.AdBaseInfo;

import com.obnonia.commonlibs.cache.IImageLoader;

public class AdItemView extends LinearLayout {
	
	private AdBaseInfo mAdInfo = null;
	private ImageView mImageView = null;
	private TextView mtxtdescription = null;
		
	public AdItemView(Context context, AttributeSet attrs) {
		super(context, attrs);         
		inflate(getContext(), R.layout.ad_view, this);	
		mImageView = (ImageView) findViewById(R.id.img_ad_pic);
		mtxtdescription= (TextView) findViewById(R.id.txt_ad_description);
	}
	
	public AdItemView(Context context) {
		this(context, null);
	}

	/**
	 * A null ad only resets the picture to the placeholder drawable; otherwise the picture URL is
	 * loaded with that same placeholder shown until it arrives.
	 */
	public void setAdinfo(AdBaseInfo mAdInfo) {
		this.mAdInfo = mAdInfo;
		if (mAdInfo == null) {
			mImageView.setImageResource(R.drawable.dmnone);
		} else {
			((IImageLoader)getContext()).loadImage(mAdInfo.getPictureUrl(), mImageView,R.drawable.dmnone);
			mtxtdescription.setText(getContentDescription());
		}
	}

	public AdBaseInfo getAdInfo() {
		return mAdInfo;
	}

}
