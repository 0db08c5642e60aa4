package com.aldenex.apps.common;

public final class R {
    public static final class attr {
        public static final int buttonSize = 0x7f020000;
        public static final int circleCrop = 0x7f020001;
        public static final int colorScheme = 0x7f020002;
        public static final int imageAspectRatio = 0x7f020003;
        public static final int imageAspectRatioAdjust = 0x7f020004;
        public static final int scopeUris = 0x7f020005;
    }
    public static final class color {
        public static final int common_google_signin_btn_text_dark = 0x7f030000;
        public static final int common_google_signin_btn_text_dark_default = 0x7f030001;
        public static final int common_google_signin_btn_text_dark_disabled = 0x7f030002;
        public static final int common_google_signin_btn_text_dark_focused = 0x7f030003;
        public static final int common_google_signin_btn_text_dark_pressed = 0x7f030004;
        public static final int common_google_signin_btn_text_light = 0x7f030005;
        public static final int common_google_signin_btn_text_light_default = 0x7f030006;
        public static final int common_google_signin_btn_text_light_disabled = 0x7f030007;
        public static final int common_google_signin_btn_text_light_focused = 0x7f030008;
        public static final int common_google_signin_btn_text_light_pressed = 0x7f030009;
        public static final int common_google_signin_btn_tint = 0x7f03000a;
    }
    public static final class drawable {
        public static final int common_full_open_on_phone = 0x7f040000;
        public static final int common_google_signin_btn_icon_dark = 0x7f040001;
        public static final int common_google_signin_btn_icon_dark_focused = 0x7f040002;
        public static final int common_google_signin_btn_icon_dark_normal = 0x7f040003;
        public static final int common_google_signin_btn_icon_dark_normal_background = 0x7f040004;
        public static final int common_google_signin_btn_icon_disabled = 0x7f040005;
        public static final int common_google_signin_btn_icon_light = 0x7f040006;
        public static final int common_google_signin_btn_icon_light_focused = 0x7f040007;
        public static final int common_google_signin_btn_icon_light_normal = 0x7f040008;
        public static final int common_google_signin_btn_icon_light_normal_background = 0x7f040009;
        public static final int common_google_signin_btn_text_dark = 0x7f04000a;
        public static final int common_google_signin_btn_text_dark_focused = 0x7f04000b;
        public static final int common_google_signin_btn_text_dark_normal = 0x7f04000c;
        public static final int common_google_signin_btn_text_dark_normal_background = 0x7f04000d;
        public static final int common_google_signin_btn_text_disabled = 0x7f04000e;
        public static final int common_google_signin_btn_text_light = 0x7f04000f;
        public static final int common_google_signin_btn_text_light_focused = 0x7f040010;
        public static final int common_google_signin_btn_text_light_normal = 0x7f040011;
        public static final int common_google_signin_btn_text_light_normal_background = 0x7f040012;
        public static final int googleg_disabled_color_18 = 0x7f040013;
        public static final int googleg_standard_color_18 = 0x7f040014;
        public static final int notify_panel_notification_icon_bg = 0x7f040015;
    }
    public static final class id {
        public static final int adjust_height = 0x7f050000;
        public static final int adjust_width = 0x7f050001;
        public static final int appIcon = 0x7f050002;
        public static final int approveCellular = 0x7f050003;
        public static final int auto = 0x7f050004;
        public static final int buttonRow = 0x7f050005;
        public static final int cancelButton = 0x7f050006;
        public static final int dark = 0x7f050007;
        public static final int description = 0x7f050008;
        public static final int downloaderDashboard = 0x7f050009;
        public static final int frameMain = 0x7f05000a;
        public static final int icon_only = 0x7f05000b;
        public static final int image = 0x7f05000c;
        public static final int light = 0x7f05000d;
        public static final int lytMain = 0x7f05000e;
        public static final int none = 0x7f05000f;
        public static final int notificationLayout = 0x7f050010;
        public static final int pauseButton = 0x7f050011;
        public static final int progressAsFraction = 0x7f050012;
        public static final int progressAsPercentage = 0x7f050013;
        public static final int progressAverageSpeed = 0x7f050014;
        public static final int progressBar = 0x7f050015;
        public static final int progressTimeRemaining = 0x7f050016;
        public static final int progress_bar = 0x7f050017;
        public static final int progress_bar_frame = 0x7f050018;
        public static final int progress_text = 0x7f050019;
        public static final int resumeOverCellular = 0x7f05001a;
        public static final int standard = 0x7f05001b;
        public static final int statusText = 0x7f05001c;
        public static final int textPausedParagraph1 = 0x7f05001d;
        public static final int textPausedParagraph2 = 0x7f05001e;
        public static final int time_remaining = 0x7f05001f;
        public static final int title = 0x7f050020;
        public static final int wide = 0x7f050021;
        public static final int wifiSettingsButton = 0x7f050022;
    }
    public static final class integer {
        public static final int google_play_services_version = 0x7f060000;
    }
    public static final class layout {
        public static final int downloader = 0x7f070000;
        public static final int main_single = 0x7f070001;
        public static final int status_bar_ongoing_event_progress_bar = 0x7f070002;
    }
    public static final class mipmap {
        public static final int icon = 0x7f080000;
        public static final int icon_b = 0x7f080001;
        public static final int icon_f = 0x7f080002;
        public static final int kokoku = 0x7f080003;
    }
    public static final class string {
        public static final int app_name = 0x7f090000;
        public static final int build_type = 0x7f090001;
        public static final int common_google_play_services_enable_button = 0x7f090002;
        public static final int common_google_play_services_enable_text = 0x7f090003;
        public static final int common_google_play_services_enable_title = 0x7f090004;
        public static final int common_google_play_services_install_button = 0x7f090005;
        public static final int common_google_play_services_install_text = 0x7f090006;
        public static final int common_google_play_services_install_title = 0x7f090007;
        public static final int common_google_play_services_notification_channel_name = 0x7f090008;
        public static final int common_google_play_services_notification_ticker = 0x7f090009;
        public static final int common_google_play_services_unknown_issue = 0x7f09000a;
        public static final int common_google_play_services_unsupported_text = 0x7f09000b;
        public static final int common_google_play_services_update_button = 0x7f09000c;
        public static final int common_google_play_services_update_text = 0x7f09000d;
        public static final int common_google_play_services_update_title = 0x7f09000e;
        public static final int common_google_play_services_updating_text = 0x7f09000f;
        public static final int common_google_play_services_wear_update_text = 0x7f090010;
        public static final int common_open_on_phone = 0x7f090011;
        public static final int common_signin_button_text = 0x7f090012;
        public static final int common_signin_button_text_long = 0x7f090013;
        public static final int default_web_client_id = 0x7f090014;
        public static final int expansion_patch_version = 0x7f090015;
        public static final int expansion_version = 0x7f090016;
        public static final int firebase_database_url = 0x7f090017;
        public static final int gcm_defaultSenderId = 0x7f090018;
        public static final int gcm_fallback_notification_channel_label = 0x7f090019;
        public static final int google_api_key = 0x7f09001a;
        public static final int google_app_id = 0x7f09001b;
        public static final int google_crash_reporting_api_key = 0x7f09001c;
        public static final int google_storage_bucket = 0x7f09001d;
        public static final int kilobytes_per_second = 0x7f09001e;
        public static final int menu_item_name_close = 0x7f09001f;
        public static final int non_res_check = 0x7f090020;
        public static final int notification_download_complete = 0x7f090021;
        public static final int notification_download_failed = 0x7f090022;
        public static final int opengl_version = 0x7f090023;
        public static final int project_local_check = 0x7f090024;
        public static final int project_type = 0x7f090025;
        public static final int state_completed = 0x7f090026;
        public static final int state_connecting = 0x7f090027;
        public static final int state_downloading = 0x7f090028;
        public static final int state_failed = 0x7f090029;
        public static final int state_failed_cancelled = 0x7f09002a;
        public static final int state_failed_fetching_url = 0x7f09002b;
        public static final int state_failed_sdcard_full = 0x7f09002c;
        public static final int state_failed_unlicensed = 0x7f09002d;
        public static final int state_fetching_url = 0x7f09002e;
        public static final int state_idle = 0x7f09002f;
        public static final int state_paused_by_request = 0x7f090030;
        public static final int state_paused_network_setup_failure = 0x7f090031;
        public static final int state_paused_network_unavailable = 0x7f090032;
        public static final int state_paused_roaming = 0x7f090033;
        public static final int state_paused_sdcard_unavailable = 0x7f090034;
        public static final int state_paused_wifi_disabled = 0x7f090035;
        public static final int state_paused_wifi_unavailable = 0x7f090036;
        public static final int state_unknown = 0x7f090037;
        public static final int text_button_cancel = 0x7f090038;
        public static final int text_button_cancel_verify = 0x7f090039;
        public static final int text_button_pause = 0x7f09003a;
        public static final int text_button_resume = 0x7f09003b;
        public static final int text_button_resume_cellular = 0x7f09003c;
        public static final int text_button_wifi_settings = 0x7f09003d;
        public static final int text_paused_cellular = 0x7f09003e;
        public static final int text_paused_cellular_2 = 0x7f09003f;
        public static final int text_validation_complete = 0x7f090040;
        public static final int text_validation_failed = 0x7f090041;
        public static final int text_verifying_download = 0x7f090042;
        public static final int time_remaining = 0x7f090043;
        public static final int time_remaining_notification = 0x7f090044;
    }
    public static final class style {
        public static final int ButtonBackground = 0x7f0a0000;
        public static final int NotificationText = 0x7f0a0001;
        public static final int NotificationTextSecondary = 0x7f0a0002;
        public static final int NotificationTextShadow = 0x7f0a0003;
        public static final int NotificationTitle = 0x7f0a0004;
    }
    public static final class styleable {
        public static final int[] LoadingImageView = { 0x7f020001, 0x7f020003, 0x7f020004 };
        public static final int LoadingImageView_circleCrop = 0;
        public static final int LoadingImageView_imageAspectRatio = 1;
        public static final int LoadingImageView_imageAspectRatioAdjust = 2;
        public static final int[] SignInButton = { 0x7f020000, 0x7f020002, 0x7f020005 };
        public static final int SignInButton_buttonSize = 0;
        public static final int SignInButton_colorScheme = 1;
        public static final int SignInButton_scopeUris = 2;
    }
    public static final class xml {
        public static final int fello_config = 0x7f0c0000;
    }
    public static final class anim {
        public static final int fadein = 0x7f010000;
        public static final int fadeout = 0x7f010001;
        public static final int hold = 0x7f010002;
        public static final int zoom_enter = 0x7f010003;
        public static final int zoom_exit = 0x7f010004;
    }
}
