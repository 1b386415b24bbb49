/*
 * Builds a TextView in the toolbar navigation-button style whose text is always centered. It is
 * meant as a text-only counterpart to NavigationButton.
 */
package com.lanvitor.segment.titlebar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.lanvitor.segment.Resources;

/**
 * 使用 toolbarNavigationButtonStyle 样式的居中文字视图
 */
public class TitleTextView extends TextView{
    public TitleTextView(Context context) {
        this(context, null);
    }

    public TitleTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitleTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        // defStyleAttr is ignored here too. Centered gravity is set after the style is applied, so
        // it overrides any gravity that the style sets.
        super(context, attrs, Resources.attr.toolbarNavigationButtonStyle);
        setGravity(Gravity.CENTER);
    }
}
