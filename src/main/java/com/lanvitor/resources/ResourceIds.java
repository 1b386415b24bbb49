/*
 * Collects integer resource identifiers as constants in nested holder classes, one class per kind
 * of resource, so callers refer to an id by name instead of by literal value.
 */
package com.lanvitor.resources;

/**
 * 统一维护资源对象
 */
public final class ResourceIds {
    /**
     * Each field here and below is a static final int with a constant initializer, so the Java
     * compiler copies its value into every class that reads it, and changing a value has no effect
     * on callers until they are recompiled. The nested classes carry only these constants and no
     * behaviour.
     */
    public static final class DimenIds {
        public static final int dimpopupwindow_normal_btn_height = 0x7f0700a2;
        public static final int dimpopupwindow_standard_margin = 0x7f0700a3;
        public static final int dimpopupwindow_titlebar_default_divider_size = 0x7f0700a4;
    }

    public static final class ColorIds {
        public static final int dimpopupwindow_normal_text = 0x7f060048;
        public static final int dimpopupwindow_segment_divider = 0x7f060049;
    }

    public static final class SlideAnimIds {
        public static final int dimpopupwindow_segment_slide_down = 0x7f010010;
        public static final int dimpopupwindow_segment_slide_up = 0x7f010011;
    }

    public static final class StyleIds {
        public static final int dimpopupwindow_btn_sheet = 0x7f0b003b;
        public static final int dimpopupwindow_segment_bottomsheet = 0x7f0b003c;
    }

    public static final class StringIds {
        public static final int app_name = 0x7f0d001f;
        public static final int dimpopupwindow_cancel = 0x7f0d0050;
        public static final int dimpopupwindow_confirm = 0x7f0d0051;
    }

    public static final class ViewIds {
        public static final int fl_btn_left = 0x7f090053;
        public static final int fl_btn_right = 0x7f090054;
        public static final int tv_bottom = 0x7f0900e9;
        public static final int tv_btn_cancel = 0x7f0900ea;
        public static final int tv_left = 0x7f0900ec;
        public static final int tv_right = 0x7f0900f0;
        public static final int tv_title = 0x7f0900f2;
        public static final int tv_up = 0x7f0900f3;
    }

    public static final class SheetIds {
        public static final int dimpopwindow_segment_anim_bottom_sheet = 0x7f0e0191;
        public static final int dimpopwindow_standard_divider_line = 0x7f0e0192;
    }
}
