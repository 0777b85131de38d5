/*
 * A ScrollView whose scrolling can be switched off at runtime. A single flag, true by default,
 * gates both touch interception and touch handling, so while it is false the view neither takes
 * gestures from its children nor scrolls from touches.
 */
package lu.ralsalor.app.core.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class StateScrollView extends ScrollView {
    private boolean mEnableScrolling = true;

    public StateScrollView(Context context) {
        super(context);
    }

    public StateScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StateScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public boolean isEnableScrolling() {
        return mEnableScrolling;
    }

    public void setScrollingEnabled(boolean enabled) {
        mEnableScrolling = enabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Don't do anything with intercepted touch events if
        // we are not enabling scrolling :
        return isEnableScrolling() && super.onInterceptTouchEvent(ev);

    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // When scrolling is disabled, the short-circuit skips the superclass call and returns
        // false, so the event is reported as not consumed.
        return isEnableScrolling() && super.onTouchEvent(ev);

    }

}
