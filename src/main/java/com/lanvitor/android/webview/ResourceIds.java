/*
 * Supplies Android resource IDs as int constants, grouped into nested classes by resource kind:
 * misc IDs, strings, layouts, views, drawables, dimensions, colors and animations. The values are
 * used as given and never resolved by name at runtime. As compile-time constants they are copied
 * into every class that reads them, so a changed value takes effect only after those classes are
 * recompiled.
 */
package com.lanvitor.android.webview;

public final class ResourceIds {
    public static final class MiscIds {
        public static final int dimpopwindow_segment_anim_bottom_sheet = 2131624337;
        public static final int dimpopwindow_standard_divider_line = 2131624338;
    }

    public static final class StringIds {
        public static final int app_name = 2131558431;
        public static final int dimpopupwindow_cancel = 2131558480;
        public static final int dimpopupwindow_confirm = 2131558481;
    }

    public static final class LayoutIds {
        public static final int dimpopupwindow_btn_sheet = 2131427387;
        public static final int dimpopupwindow_segment_bottomsheet = 2131427388;
        public static final int tower_bottomsheet_more = 2131427429;
        public static final int tower_fragment_base = 2131427430;
        public static final int tower_item_more = 2131427431;
    }

    public static final class ViewIds {
        public static final int fl_btn_left = 2131296339;
        public static final int fl_btn_right = 2131296340;
        public static final int img = 2131296351;
        public static final int recy_down = 2131296427;
        public static final int recy_up = 2131296428;
        public static final int tv = 2131296488;
        public static final int tv_bottom = 2131296489;
        public static final int tv_btn_cancel = 2131296490;
        public static final int tv_left = 2131296492;
        public static final int tv_right = 2131296496;
        public static final int tv_title = 2131296498;
        public static final int tv_up = 2131296499;
        public static final int x_fl_container = 2131296508;
        public static final int x_progress = 2131296509;
        public static final int x_titlebar = 2131296510;
    }

    public static final class DrawableIds {
        /**
         * tower_ic_more and tower_ic_refresh serve as the default icons in TowerConfig and its
         * Builder.
         */
        public static final int btn_share = 2131230888;
        public static final int tower_ic_more = 2131230995;
        public static final int tower_ic_refresh = 2131230996;
    }

    public static final class DimenIds {
        public static final int dimpopupwindow_normal_btn_height = 2131165346;
        public static final int dimpopupwindow_standard_margin = 2131165347;
        public static final int dimpopupwindow_titlebar_default_divider_size = 2131165348;
        /**
         * Shares its name with ColorIds.tower_divider but has a different ID; the enclosing class
         * picks the resource kind, so the two are not interchangeable.
         */
        public static final int tower_divider = 2131165432;
    }

    public static final class ColorIds {
        public static final int dimpopupwindow_normal_text = 2131099720;
        public static final int dimpopupwindow_segment_divider = 2131099721;
        public static final int tower_divider = 2131099814;
        public static final int tower_ripple_color = 2131099815;
        public static final int tower_text_3 = 2131099816;
    }

    public static final class AnimIds {
        public static final int dimpopupwindow_segment_slide_down = 2130771984;
        public static final int dimpopupwindow_segment_slide_up = 2130771985;
    }
}
