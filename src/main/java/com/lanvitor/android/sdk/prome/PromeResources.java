/*
 * Re-exports resource ids from the generated R class under stable nested names, so code can refer
 * to PromeResources.layout and PromeResources.id entries. Each constant copies the matching R
 * field, so renaming or removing one of these resources breaks compilation here.
 */
package com.lanvitor.android.sdk.prome;

/**
 * 升级 SDK 使用的资源 id，取自 aapt 生成的 R。
 */
public final class PromeResources {

    /**
     * Layouts for the upgrade screens: the default upgrade activity, the checking view, the
     * upgrade dialog, the download view, the Wi-Fi hint, and the write-permission and no-space
     * dialogs.
     */
    public static final class layout {
        public static final int prome_act_default_upgrade = R.layout.prome_act_default_upgrade;
        public static final int prome_upgrade_checking_view = R.layout.prome_upgrade_checking_view;
        public static final int prome_upgrade_dialog = R.layout.prome_upgrade_dialog;
        public static final int prome_download_view = R.layout.prome_download_view;
        public static final int prome_wifi_hint_view = R.layout.prome_wifi_hint_view;
        public static final int prome_write_permission_dialog = R.layout.prome_write_permission_dialog;
        public static final int prome_no_space_dialog = R.layout.prome_no_space_dialog;
    }

    /**
     * View ids inside those layouts: title and content text, the upgrade and cancel buttons, the
     * download progress controls, and the buttons of the Wi-Fi, permission and no-space prompts.
     */
    public static final class id {
        public static final int prome_upgrade_root_view = R.id.prome_upgrade_root_view;
        public static final int prome_upgrade_title = R.id.prome_upgrade_title;
        public static final int prome_upgrade_content = R.id.prome_upgrade_content;
        public static final int prome_upgrade_force_content = R.id.prome_upgrade_force_content;
        public static final int prome_upgrade_now = R.id.prome_upgrade_now;
        public static final int prome_upgrade_cancel = R.id.prome_upgrade_cancel;
        public static final int prome_download_progress_text = R.id.prome_download_progress_text;
        public static final int prome_download_progress = R.id.prome_download_progress;
        public static final int prome_download_background = R.id.prome_download_background;
        public static final int prome_download_notification_hint = R.id.prome_download_notification_hint;
        public static final int prome_wifi_hint_cancel_download = R.id.prome_wifi_hint_cancel_download;
        public static final int prome_wifi_hint_resume_download = R.id.prome_wifi_hint_resume_download;
        public static final int prome_write_permission_cancel = R.id.prome_write_permission_cancel;
        public static final int prome_write_permission_setting = R.id.prome_write_permission_setting;
        public static final int prome_no_space_manager_btn = R.id.prome_no_space_manager_btn;
        public static final int prome_no_space_retry_btn = R.id.prome_no_space_retry_btn;
    }
}
