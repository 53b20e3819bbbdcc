/*
 * WebView that claims touches on down. On a mostly vertical move it releases them to its parent
 * when scrolled to the edge being pushed. Scroll position is compared with the scaled content
 * height to find the bottom.
 */
package com.dralavo.widget.vertical;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

public class VerticalWebView extends WebView implements VerticalScrollable {
    private float lastX;
    private float lastY;

    public VerticalWebView(Context context) {
        this(context, null);
    }

    public VerticalWebView(final Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.webViewStyle);
    }

    public VerticalWebView(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public boolean isAtBottom() {
        // getContentHeight is scaled by getScale before comparing. Example: content 1000 at scale
        // 2.0 gives 2000, so height 1200 plus scrollY 800 counts as the bottom.
        return (getHeight() + getScrollY()) >= (getContentHeight() * getScale());
    }

    public boolean isAtTop() {
        // Any scrollY of 0 or less counts as the top.
        return getScrollY() <= 0;
    }
    @SuppressLint("ClickableViewAccessibility")

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        final int action=event.getAction();
        switch (action){
            case MotionEvent.ACTION_DOWN:{
                float x=event.getX();
                float y=event.getY();

                lastX = x;
                lastY = y;
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            }
            case MotionEvent.ACTION_MOVE:{
                boolean allow=true;

                float x=event.getX();
                float y=event.getY();
                float deltX=x-lastX;
                // Deltas start from the down point; a drag that is horizontal or diagonal with
                // equal distances leaves the parent free to intercept.
                float deltY=y-lastY;
                if (Math.abs(deltY) > Math.abs(deltX)) {
                    if (deltY > 0) {
                        allow=isAtTop();
                    } else {
                        allow= isAtBottom();
                    }
                }
                getParent().requestDisallowInterceptTouchEvent(!allow);
                break;
            }
        }
        return super.dispatchTouchEvent(event);
    }
}
