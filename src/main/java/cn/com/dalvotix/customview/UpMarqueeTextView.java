/*
 * Shows the display names of a list of LinkItemWsDTO one at a time, swapping them with a short
 * slide-up animation. setData shows the first name and, for two or more items, schedules a Timer
 * task every 2000 ms. That task only posts message 0 to the handler, so the index change and
 * setText run on the handler's thread. setText stores the text and plays the exit animation, whose
 * end callback applies the text and plays the entry animation. onDraw records the height both
 * animations use.
 */
package cn.com.dalvotix.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import cn.com.dalvotix.datastructure.LinkItemWsDTO;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 定时向上滚动新的text
 *
 */
public class UpMarqueeTextView extends TextView implements Animator.AnimatorListener {

  private AnimatorSet mAnimatorStartSet;
  private AnimatorSet mAnimatorEndSet;
  private static final int ANIMATION_DURATION = 200;
  private String mText;
  private float height;
  private List<LinkItemWsDTO> themeItems;
  /**
   * Once clearMarqueeThread cancels this Timer it accepts no new tasks, so a later setData with
   * two or more items makes schedule throw IllegalStateException.
   */
  private Timer t = new Timer();
  private int mCurrentItem = 0;

  private Handler handler = new Handler() {
    @Override public void handleMessage(Message msg) {
      super.handleMessage(msg);
      switch (msg.what) {
        case 0:
          mCurrentItem++;
          // Wraps the index: with 3 items, 2 becomes 3, which is above 2, so it goes back to 0.
          if (mCurrentItem > themeItems.size() - 1) {
            mCurrentItem = 0;
          }
          setText(themeItems.get(mCurrentItem).getDisplayName());
          break;
        default:
          break;
      }
    }
  };

  public UpMarqueeTextView(Context context) {
    super(context);
  }

  public UpMarqueeTextView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    // The height is recorded on every draw; when it changes the animators are dropped so that they
    // are rebuilt with the new height.
    if (getHeight() != height) {
      height = getHeight();
      mAnimatorStartSet = null;
      mAnimatorEndSet = null;
    }
  }

  /**
   * Moves the view up by its height while fading out, over 200 ms; with height 40 it goes from 0
   * to -40, and before the first draw height is 0 so only the fade shows.
   */
  private void initStartAnimation() {
    ObjectAnimator animatorUp =
        ObjectAnimator.ofFloat(this, "translationY", new float[] { 0, -height });
    ObjectAnimator animatorAlpha =
        ObjectAnimator.ofFloat(this, "alpha", new float[] { 1.0f, 0.0f });
    mAnimatorStartSet = new AnimatorSet();
    mAnimatorStartSet.play(animatorUp).with(animatorAlpha);
    mAnimatorStartSet.setDuration(ANIMATION_DURATION);
    mAnimatorStartSet.addListener(this);
  }

  private void initEndAnimation() {
    ObjectAnimator animatorUp =
        ObjectAnimator.ofFloat(this, "translationY", new float[] { height, 0 });
    ObjectAnimator animatorAlpha =
        ObjectAnimator.ofFloat(this, "alpha", new float[] { 0.0f, 1.0f });
    mAnimatorEndSet = new AnimatorSet();
    mAnimatorEndSet.play(animatorUp).with(animatorAlpha);
    mAnimatorEndSet.setDuration(ANIMATION_DURATION);
  }

  /**
   * A null list shows nothing and starts no timer, and an empty list makes get(0) throw. The
   * timer's first run has no delay, so item 1 replaces item 0 almost at once.
   */
  public void setData(List<LinkItemWsDTO> themeItems) {
    this.themeItems = themeItems;
    mCurrentItem = 0;
    if (themeItems != null) {
      setText(themeItems.get(mCurrentItem).getDisplayName());
    }
    if (themeItems != null && themeItems.size() > 1) {
      TimerTask task = new TimerTask() {
        @Override public void run() {
          handler.sendEmptyMessage(0);
        }
      };
      t.schedule(task, 0, 2000);
    }
  }

  public void setText(String text) {
    if (!TextUtils.isEmpty(text)) {
      mText = text;
      if (mAnimatorStartSet == null) {
        initStartAnimation();
      }
      mAnimatorStartSet.start();
    }
  }

  @Override public void onAnimationStart(Animator animation) {

  }

  /**
   * super.setText applies mText without entering the animated overload again; the entry animation
   * then brings the view from one height below back to 0.
   */
  @Override public void onAnimationEnd(Animator animation) {
    super.setText(mText);
    if (mAnimatorEndSet == null) {
      initEndAnimation();
    }
    mAnimatorEndSet.start();
  }

  @Override public void onAnimationCancel(Animator animation) {

  }

  @Override public void onAnimationRepeat(Animator animation) {

  }

  public void clearMarqueeThread() {
    if (handler != null) {
      handler.removeMessages(0);
      handler.removeCallbacks(null);
    }
    if (null != t) t.cancel();
  }

  public List<LinkItemWsDTO> getData() {
    return themeItems != null ? themeItems : null;
  }

  public int getCurrentIetm() {
    return mCurrentItem;
  }
}
