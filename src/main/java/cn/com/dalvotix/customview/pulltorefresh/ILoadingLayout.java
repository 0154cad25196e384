package cn.com.dalvotix.customview.pulltorefresh;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

/**
 * Setters for the drawable, typeface and labels of one loading layout. setLastUpdatedLabel has no
 * modifier but is still public, as every interface method is.
 */
public interface ILoadingLayout {

	/**
	 * Set the drawable used in the loading layout.
	 * 
	 * @param drawable - Drawable to display
	 */
	public void setLoadingDrawable(Drawable drawable);

	/**
	 * Change the label text which is displayed when the list is not being used.
	 * For example, "Pull to Refresh".
	 * 
	 * @param pullLabel - CharSequence to display
	 */
	public void setPullLabel(CharSequence pullLabel);

	/**
	 * Change the label text which is displayed when the List is refreshing. For
	 * example, "Loading..."
	 * 
	 * @param refreshingLabel - CharSequence to display
	 */
	public void setRefreshingLabel(CharSequence refreshingLabel);

	/**
	 * Change the label text which is displayed when the List has been pulled,
	 * but not passed the refresh point, For example, "Release to Refresh"
	 * 
	 * @param releaseLabel - CharSequence to display
	 */
	public void setReleaseLabel(CharSequence releaseLabel);
	
	/**
	 * Set the Typeface for the Loading Layout.
	 */
	public void setTextTypeface(Typeface tf);
	
	/**
	 * Set the Last Updated Text. This is the text where the user's last update time is shown
	 * to them.
	 */
    void setLastUpdatedLabel(CharSequence label);
    
}
