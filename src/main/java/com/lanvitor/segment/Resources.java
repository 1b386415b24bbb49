/*
 * Re-exposes segment's resource ids under nested classes named after R's resource types. Each
 * field copies the R field of the same name, so segment code reads ids through this one class.
 * Adding a resource for segment code means adding a matching field in the right group.
 */
package com.lanvitor.segment;

/**
 * segment 控件使用的资源 id，取自 aapt 生成的 R。
 */
public final class Resources {

    /**
     * Layout resources; a field renamed here no longer matches its R name, so keep both names
     * equal.
     */
    public static final class layout {
        public static final int segment_dialog_alert = R.layout.segment_dialog_alert;
        public static final int segment_dialog_confirm = R.layout.segment_dialog_confirm;
        public static final int segment_dialog_sweet = R.layout.segment_dialog_sweet;
        public static final int segment_dialog_loading = R.layout.segment_dialog_loading;
        public static final int segment_widget_load_gif_data = R.layout.segment_widget_load_gif_data;
        public static final int layout_ptr_destiny_header = R.layout.layout_ptr_destiny_header;
        public static final int segment_toast_alert = R.layout.segment_toast_alert;
        public static final int segment_toast = R.layout.segment_toast;
        public static final int segment_widget_toast = R.layout.segment_widget_toast;
        public static final int segment_widget_toast_with_icon = R.layout.segment_widget_toast_with_icon;
    }

    /**
     * View ids from R.id; generic names such as title and content are one id shared across every
     * layout that declares them.
     */
    public static final class id {
        public static final int parentPanel = R.id.parentPanel;
        public static final int title = R.id.title;
        public static final int content = R.id.content;
        public static final int icon = R.id.icon;
        public static final int btn_positive = R.id.btn_positive;
        public static final int btn_negative = R.id.btn_negative;
        public static final int img_btn_close = R.id.img_btn_close;
        public static final int progress = R.id.progress;
        public static final int tv_tip = R.id.tv_tip;
        public static final int tv_title = R.id.tv_title;
        public static final int gif = R.id.gif;
        public static final int img = R.id.img;
        public static final int img_tip = R.id.img_tip;
        public static final int btn_retry = R.id.btn_retry;
    }

    /**
     * String ids; the text itself is resolved through a Context at runtime, so locale changes need
     * no change here.
     */
    public static final class string {
        public static final int segment_no_data = R.string.segment_no_data;
        public static final int segment_server_error = R.string.segment_server_error;
        public static final int segment_no_net = R.string.segment_no_net;
        public static final int segment_loading = R.string.segment_loading;
    }

    /**
     * Drawable ids only; the drawable is loaded by whoever uses the id.
     */
    public static final class drawable {
        public static final int gif_loading = R.drawable.gif_loading;
        public static final int segment_bg_nodata = R.drawable.segment_bg_nodata;
        public static final int segment_bg_error = R.drawable.segment_bg_error;
        public static final int segment_ic_navigation_back = R.drawable.segment_ic_navigation_back;
        public static final int segment_ic_navigation_close = R.drawable.segment_ic_navigation_close;
        public static final int segment_ripple_40dp = R.drawable.segment_ripple_40dp;
    }

    /**
     * Array resource id; the array's contents are defined in resources, not here.
     */
    public static final class array {
        public static final int r_anim = R.array.r_anim;
    }

    /**
     * Theme attribute id, resolved against the current theme rather than read as a fixed value.
     */
    public static final class attr {
        public static final int toolbarNavigationButtonStyle = R.attr.toolbarNavigationButtonStyle;
    }

    /**
     * Color ids, not color values; they must be resolved before being used as colors.
     */
    public static final class color {
        public static final int segment_text_1 = R.color.segment_text_1;
        public static final int titlebar_default_title_color = R.color.titlebar_default_title_color;
        public static final int titlebar_default_divider_color = R.color.titlebar_default_divider_color;
    }

    /**
     * Dimension ids; resolving one through Resources yields pixels scaled for the device.
     */
    public static final class dimen {
        public static final int titlebar_default_title_size = R.dimen.titlebar_default_title_size;
        public static final int titlebar_default_divider_size = R.dimen.titlebar_default_divider_size;
    }

    /**
     * TitleBar is the attribute array to pass to obtainStyledAttributes; the TitleBar_ values are
     * indexes into the TypedArray it returns and are only valid with that array.
     */
    public static final class styleable {
        public static final int[] TitleBar = R.styleable.TitleBar;
        public static final int TitleBar_barTitle = R.styleable.TitleBar_barTitle;
        public static final int TitleBar_barTitleColor = R.styleable.TitleBar_barTitleColor;
        public static final int TitleBar_barTitleSize = R.styleable.TitleBar_barTitleSize;
        public static final int TitleBar_barDividerColor = R.styleable.TitleBar_barDividerColor;
        public static final int TitleBar_barDividerSize = R.styleable.TitleBar_barDividerSize;
        public static final int TitleBar_barDividerVisibility = R.styleable.TitleBar_barDividerVisibility;
    }
}
