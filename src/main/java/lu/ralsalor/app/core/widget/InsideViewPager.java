/*
 * A ViewPager that stops its parent from intercepting touches while paging is still possible in
 * the swipe direction, and reports a tap to a delegate. A press blocks the parent. A move on the
 * first or last page releases it when the finger heads toward a side with no further page, unless
 * a slide has already started in that gesture. A release that moved less than MAX_DELTA px
 * horizontally counts as a click.
 */
package lu.ralsalor.app.core.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class InsideViewPager extends ViewPager {

  private float mLastX;
  private float mLastXDown;
  /**
   * Defaults to 1, so unless setNbrItems is called, page 0 acts as a single page and always
   * releases the parent.
   */
  private int mNbrItems = 1;
  private boolean mSlidingLeft, mSlidingRight;
  private InterfaceItemClick mDelegate;
  /**
   * Tolerance in pixels between the press and release x for a tap.
   */
  private static final int MAX_DELTA = 8;

  public InsideViewPager(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public InsideViewPager(Context context) {
    super(context);
  }

  @Override
  public boolean onTouchEvent(MotionEvent ev) {

    switch (ev.getAction()) {

    case MotionEvent.ACTION_DOWN:
      getParent().requestDisallowInterceptTouchEvent(true);
      mLastX = ev.getX();
      mLastXDown = ev.getX();
      break;

    case MotionEvent.ACTION_MOVE:
      if (mNbrItems == 1 && getCurrentItem() == 0) {
        getParent().requestDisallowInterceptTouchEvent(false);
      } else if (getCurrentItem() == 0) {
        // mLastX > x means the finger moved left, toward page 1. For example, down at 200 and move
        // to 190 blocks the parent. mSlidingRight then keeps it blocked for the rest of the
        // gesture, even if the finger turns back.
        if (mLastX > ev.getX() || mSlidingRight) {
          mSlidingRight = true;
          mLastX = ev.getX();
          getParent().requestDisallowInterceptTouchEvent(true);
        } else {
          getParent().requestDisallowInterceptTouchEvent(false);
        }
      } else if (getCurrentItem() == getAdapter().getCount() - 1) {
        // Mirror of the first-page case: moving right heads back toward the previous page, and
        // mSlidingLeft keeps that decision.
        if (mLastX < ev.getX() || mSlidingLeft) {
          mSlidingLeft = true;
          mLastX = ev.getX();
          getParent().requestDisallowInterceptTouchEvent(true);
        } else {
          getParent().requestDisallowInterceptTouchEvent(false);
        }
      }
      break;

    case MotionEvent.ACTION_UP:
      // A release close to the press point counts as a click
      if (Math.abs(mLastXDown - ev.getX()) < MAX_DELTA) {
        if (mDelegate != null) {
          mDelegate.OnItemGalleryClick();
        }
      }
      mLastX = ev.getX();
      // Clearing the sticky flags lets each gesture start undecided.
      mSlidingLeft = false;
      mSlidingRight = false;
      break;
    }
    super.onTouchEvent(ev);
    // Returning true keeps the rest of the gesture coming here, while super still handles paging.
    return true;
  }

  public void setDelegate(InterfaceItemClick pDelegate) {
    this.mDelegate = pDelegate;
  }

  public void setNbrItems(int pNbrItems) {
    this.mNbrItems = pNbrItems;
  }

  public interface InterfaceItemClick {
    void OnItemGalleryClick();
  }
}
