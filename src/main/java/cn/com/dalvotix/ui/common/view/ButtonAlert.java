/*
 * Builds a title-less Dialog at runtime holding a vertical LinearLayout with one button for each
 * non-null ButtonAlertInfo. The dialog is pinned to the bottom of the screen at full width, over a
 * transparent window background. Each button's click dismisses the dialog first and then calls the
 * listener with that info's id.
 */
package cn.com.dalvotix.ui.common.view;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import cn.com.dalvotix.model.shopping.ButtonAlertInfo;

import java.util.List;

/**
 * Bottom action sheet: one full-width button per ButtonAlertInfo, in list order. A tap closes the
 * sheet and reports the button's id.
 */
public class ButtonAlert {

	public interface OnAlertSelectId {
		void onClick(int whichButton);
	}

	public static void showAlert(Activity activity, List<ButtonAlertInfo> list, final OnAlertSelectId listener) {
		final Dialog dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		float density = activity.getResources().getDisplayMetrics().density;
		// Sizes are given in dp and converted to pixels: at density 2.0 the margin is 20 px and
		// each button 90 px tall; the int cast truncates, so density 1.5 gives 15 and 67.
		int margin = (int) (10 * density);
		int buttonHeight = (int) (45 * density);

		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(margin, 0, margin, margin);

		// A null list and null entries are skipped, which can leave an empty sheet that only an
		// outside tap or the back key closes.
		if (list != null) {
			for (final ButtonAlertInfo info : list) {
				if (info == null) {
					continue;
				}
				Button button = new Button(activity);
				button.setText(info.getText());
				if (info.getBgRes() != 0) {
					button.setBackgroundResource(info.getBgRes());
				}
				button.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Dismissing first means the sheet is already closed when the listener
						// runs, even if the listener opens another screen.
						dialog.dismiss();
						if (listener != null) {
							listener.onClick(info.getId());
						}
					}
				});
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, buttonHeight);
				// Every button, the first one included, gets a top margin, which together with the
				// bottom padding spaces the stack evenly.
				params.topMargin = margin;
				layout.addView(button, params);
			}
		}

		dialog.setContentView(layout);
		dialog.setCanceledOnTouchOutside(true);
		Window window = dialog.getWindow();
		// Colour 0 is fully transparent, so only the buttons show and no dialog frame appears
		// behind them.
		window.setBackgroundDrawable(new ColorDrawable(0));
		window.setGravity(Gravity.BOTTOM);
		WindowManager.LayoutParams lp = window.getAttributes();
		// The window width is widened to MATCH_PARENT so the sheet spans the screen instead of
		// keeping the dialog's default width.
		lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
		window.setAttributes(lp);
		dialog.show();
	}
}
