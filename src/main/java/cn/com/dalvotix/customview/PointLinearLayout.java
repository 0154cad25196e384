/*
 * Shows a row of page-indicator dots, one per list element. setData rebuilds the dots, and
 * setCurrentItem swaps their images so the dot at the given index looks focused.
 */
package cn.com.dalvotix.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.com.dalvotix.R;
import cn.com.dalvotix.utils.AppUtils;

import java.util.List;

public class PointLinearLayout extends LinearLayout  {
    private Context context;

    public PointLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * Only the list's size matters; its contents are never read. Each dot is 6 dp square with a 5
     * dp left margin, and every dot starts with the focused image until setCurrentItem runs. A
     * null or empty list leaves no dots.
     */
    public <T> void setData(List<T> T) {
        this.removeAllViews();
        if ( T!=null&&T.size()!=0) {
            for (int i = 0; i < T.size(); i++) {
                ImageView tv = new ImageView(context);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(AppUtils.dp2px(context, 6f), AppUtils.dp2px(context, 6f));
                lp.setMargins(AppUtils.dp2px(context, 5f), 0, 0, 0);
                tv.setLayoutParams(lp);
                tv.setImageResource(R.drawable.page_indicator_focused);
                // Runs on every pass, and the layout ends centred.
                setGravity(Gravity.NO_GRAVITY);
                setGravity(Gravity.CENTER);
                addView(tv);
            }

        }
    }

    /**
     * An index with no dot, such as -1 or the dot count, leaves every dot unfocused.
     */
    public void setCurrentItem(int mCurrentItem) {
        if(getChildCount() > 0){
            for (int i = 0; i < getChildCount(); i++) {
                if (i == mCurrentItem) {
                    ((ImageView) getChildAt(i)).setImageResource(R.drawable.page_indicator_focused);
                } else {
                    ((ImageView) getChildAt(i)).setImageResource(R.drawable.page_indicator_unfocused);
                }
            }
        }
    }

}
