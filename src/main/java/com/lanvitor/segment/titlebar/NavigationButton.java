/*
 * Gives the toolbar's navigation-button style to a plain ImageButton, so it can sit in a title bar
 * and match the system navigation button.
 */
package com.lanvitor.segment.titlebar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

import com.lanvitor.segment.Resources;

/**
 * 使用 toolbarNavigationButtonStyle 样式的导航按钮
 */
public class NavigationButton extends ImageButton {
    public NavigationButton(Context context) {
        this(context, null);
    }

    public NavigationButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NavigationButton(Context context, AttributeSet attrs, int defStyleAttr) {
        // The style attribute is always the toolbar navigation button style, whatever defStyleAttr
        // the caller passes.
        super(context, attrs, Resources.attr.toolbarNavigationButtonStyle);
    }

}
