/*
 * Builds each row afresh from its HomeCategory as a vertical column of horizontal lines: first the
 * big tags at 16 sp, then the tags at 13 sp, then the images. The lines appear in the order line
 * is called. Every tag and image gets a click that passes its jump type, parameter and title to
 * AppMethod.jump.
 */
package cn.com.dalvotix.ui.home.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.dalvotix.AppMethod;
import cn.com.dalvotix.R;
import cn.com.dalvotix.model.home.HomeCategory;
import cn.com.dalvotix.model.home.MainModel;

import com.obnonia.commonlibs.cache.IImageLoader;

import java.util.List;

/**
 * Goods categories of the old home page, one row each: its big tags, its tags and its pictures, one line
 * each. A tap on any of them jumps where it says.
 */
public class GoodsCategoryAdapter extends BaseAdapter {

	private Context mContext;
	private List<HomeCategory> mData;

	public GoodsCategoryAdapter(Context context) {
		mContext = context;
	}

	/**
	 * Does not notify; callers call notifyDataSetChanged after replacing the list. Null empties it.
	 */
	public void setData(List<HomeCategory> data) {
		mData = data;
	}

	@Override
	public int getCount() {
		return mData == null ? 0 : mData.size();
	}

	@Override
	public Object getItem(int position) {
		return (mData != null && position >= 0 && position < mData.size()) ? mData.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is ignored and a new row is built each time, since rows differ in lines and
		// counts; mData is non-null here because getCount is zero otherwise.
		HomeCategory category = mData.get(position);
		LinearLayout row = new LinearLayout(mContext);
		row.setOrientation(LinearLayout.VERTICAL);
		addTags(row, category.getBig_tag_list(), 16);
		addTags(row, category.getTag_list(), 13);
		// The image line is added even when the category has no images, leaving it empty.
		LinearLayout images = line(row);
		if (category.getImage_info() != null) {
			for (MainModel image : category.getImage_info()) {
				ImageView view = new ImageView(mContext);
				view.setScaleType(ImageView.ScaleType.CENTER_CROP);
				// Width 0 with weight 1 splits the line evenly, so three images each take a third,
				// 100 dp high; the context must implement IImageLoader, as the load below casts
				// it.
				view.setLayoutParams(new LinearLayout.LayoutParams(0, AppMethod.dp2px(mContext, 100), 1));
				((IImageLoader) mContext).loadImage(image.getImage_url(), view, R.drawable.bgnone);
				jumpOnClick(view, image);
				images.addView(view);
			}
		}
		return row;
	}

	private void addTags(LinearLayout row, List<MainModel> tags, int textSize) {
		// A null list adds no line, while an empty list adds an empty one.
		if (tags == null) {
			return;
		}
		LinearLayout line = line(row);
		for (MainModel tag : tags) {
			TextView view = new TextView(mContext);
			view.setText(tag.getTitle());
			view.setTextSize(textSize);
			view.setTextColor(mContext.getResources().getColor(R.color.light_black));
			int padding = AppMethod.dp2px(mContext, 8);
			view.setPadding(padding, padding, padding, padding);
			jumpOnClick(view, tag);
			line.addView(view);
		}
	}

	private LinearLayout line(LinearLayout row) {
		LinearLayout line = new LinearLayout(mContext);
		row.addView(line);
		return line;
	}

	private void jumpOnClick(View view, final MainModel model) {
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The model is captured per view, so each click jumps with its own tag's or
				// image's values.
				AppMethod.jump(model.getJump_type(), model.getJump_parametric(), model.getTitle(), mContext);
			}
		});
	}
}
