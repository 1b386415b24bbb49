/*
 * ScrollView that passes each scroll position change on to at most one listener, after the
 * superclass has handled it.
 */
package com.lanvitor.segment;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class ObservableScrollView extends ScrollView {

    public ObservableScrollView(Context context) {
        super(context);
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public interface OnScrollListener {
        /**
         * l and t are the new horizontal and vertical scroll offsets, and oldl and oldt are the
         * previous ones.
         */
        void onScroll(int l, int t, int oldl, int oldt);
    }

    private OnScrollListener scrollListener;


    /**
     * Replaces any earlier listener. Passing null stops the callbacks.
     */
    public void setOnScrollChanged(OnScrollListener onScrollChanged) {
        scrollListener = onScrollChanged;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            scrollListener.onScroll(l,t,oldl,oldt);
        }
    }
}
