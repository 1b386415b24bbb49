/*
 * Builds one action slot for the right end of TitleBar, which shows either a centered text label
 * or a centered 24dp icon. Each child view is created the first time it is needed and then reused.
 * setTitle and showIcon each hide the other child, so once either has been called only the latest
 * kind of content is visible. The slot itself takes the toolbar navigation button style, which
 * gives it that style's background and touch feedback.
 */
package com.lanvitor.segment.titlebar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvitor.segment.Resources;

/**
 * {@link com.lanvitor.segment.titlebar.TitleBar}  专属,提供几种常用 title bar 右上角按钮样式
 */
public class TitleActionView extends FrameLayout {

    /**
     * Created by showIcon on the first icon call and null until then.
     */
    private ImageView iconView;
    /**
     * Created by setTitle on the first text call and null until then.
     */
    private TextView titleView;
    private Context context;

    public TitleActionView(Context context) {
        this(context, null);
    }

    public TitleActionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitleActionView(Context context, AttributeSet attrs, int defStyleAttr) {
        // As in NavigationButton, defStyleAttr is ignored and the navigation button style is
        // applied.
        super(context, attrs, Resources.attr.toolbarNavigationButtonStyle);
        setContext(context);
    }

    private void setContext(Context context) {
        this.context = context;
    }

    /**
     * 设置标题
     */
    public void setTitle(String title) {
        // The first call builds and adds the label with a size of 16 in TextView's default unit,
        // scaled sp. Later calls only make it visible again.
        if (titleView == null) {
            titleView = new TextView(context);
            titleView.setTextSize(16);
            titleView.setTextColor(ContextCompat.getColor(context, Resources.color.segment_text_1));
            FrameLayout.LayoutParams titleParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
            titleParams.gravity = Gravity.CENTER;
            titleView.setLayoutParams(titleParams);
            addView(titleView);
        } else {
            titleView.setVisibility(VISIBLE);
        }

        // Hiding the icon keeps text and icon from overlapping in the centered FrameLayout.
        if (iconView != null) {
            iconView.setVisibility(GONE);
        }

        titleView.setText(title);
    }

    /**
     * 设置图标
     */
    public void setImageDrawable(Drawable drawable) {
        showIcon();

        iconView.setImageDrawable(drawable);
    }

    /**
     * 设置图标
     *
     * @param resId 图标资源 id
     */
    public void setImageResource(@DrawableRes int resId) {
        showIcon();

        iconView.setImageResource(resId);
    }

    /**
     * Shared by both icon setters, so iconView is non-null and visible before either one sets the
     * image.
     */
    private void showIcon() {
        if (iconView == null) {
            iconView = new ImageView(context);

            // 24dp in pixels, truncated by the int cast; at density 2.0 this gives 48 px.
            int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics());
            FrameLayout.LayoutParams iconParams = new FrameLayout.LayoutParams(size, size);
            iconParams.gravity = Gravity.CENTER;
            iconView.setLayoutParams(iconParams);

            addView(iconView);
        } else {
            iconView.setVisibility(VISIBLE);
        }

        // Hides any earlier text label so that only the icon shows.
        if (titleView != null) {
            titleView.setVisibility(GONE);
        }
    }

}
