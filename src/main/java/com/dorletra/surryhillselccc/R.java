package com.dorletra.surryhillselccc;

public final class R {
    public static final class attr {
        public static final int buttonSize=0x7f010003;
        public static final int circleCrop=0x7f010002;
        public static final int colorScheme=0x7f010004;
        public static final int imageAspectRatio=0x7f010001;
        public static final int imageAspectRatioAdjust=0x7f010000;
        public static final int scopeUris=0x7f010005;
    }
    public static final class color {
        public static final int app_background_color=0x7f070000;
        public static final int common_action_bar_splitter=0x7f070001;
        public static final int common_google_signin_btn_text_dark=0x7f07001c;
        public static final int common_google_signin_btn_text_dark_default=0x7f070002;
        public static final int common_google_signin_btn_text_dark_disabled=0x7f070003;
        public static final int common_google_signin_btn_text_dark_focused=0x7f070004;
        public static final int common_google_signin_btn_text_dark_pressed=0x7f070005;
        public static final int common_google_signin_btn_text_light=0x7f07001d;
        public static final int common_google_signin_btn_text_light_default=0x7f070006;
        public static final int common_google_signin_btn_text_light_disabled=0x7f070007;
        public static final int common_google_signin_btn_text_light_focused=0x7f070008;
        public static final int common_google_signin_btn_text_light_pressed=0x7f070009;
        public static final int common_plus_signin_btn_text_dark=0x7f07001e;
        public static final int common_plus_signin_btn_text_dark_default=0x7f07000a;
        public static final int common_plus_signin_btn_text_dark_disabled=0x7f07000b;
        public static final int common_plus_signin_btn_text_dark_focused=0x7f07000c;
        public static final int common_plus_signin_btn_text_dark_pressed=0x7f07000d;
        public static final int common_plus_signin_btn_text_light=0x7f07001f;
        public static final int common_plus_signin_btn_text_light_default=0x7f07000e;
        public static final int common_plus_signin_btn_text_light_disabled=0x7f07000f;
        public static final int common_plus_signin_btn_text_light_focused=0x7f070010;
        public static final int common_plus_signin_btn_text_light_pressed=0x7f070011;
        public static final int home_menu_background_color=0x7f070012;
        public static final int home_menu_icon_text_color=0x7f070013;
        public static final int home_menu_notification_background_color=0x7f070014;
        public static final int home_menu_notification_text_color=0x7f070015;
        public static final int launch_spinner_tint=0x7f070016;
        public static final int login_actionbar_background_color=0x7f070017;
        public static final int login_button_background_color=0x7f070018;
        public static final int login_button_color=0x7f070019;
        public static final int login_form_text_color=0x7f07001a;
        public static final int login_spinner_tint=0x7f07001b;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f060000;
        public static final int activity_vertical_margin=0x7f060001;
        public static final int home_logo_max_width=0x7f060002;
        public static final int home_logo_top_margin=0x7f060003;
        public static final int home_menu_column_width=0x7f060004;
        public static final int home_menu_horizontal_spacing=0x7f060005;
        public static final int home_menu_item_image_height=0x7f060006;
        public static final int home_menu_item_image_width=0x7f060007;
        public static final int home_menu_item_text_margin_top=0x7f060008;
        public static final int home_menu_margin_top=0x7f060009;
        public static final int home_menu_vertical_spacing=0x7f06000a;
        public static final int launcher_logo_left_margin=0x7f06000b;
        public static final int launcher_logo_right_margin=0x7f06000c;
        public static final int launcher_logo_top_margin=0x7f06000d;
        public static final int launcher_progress_top_margin=0x7f06000e;
        public static final int login_forgot_password_top_margin=0x7f06000f;
        public static final int login_logo_bottom_margin=0x7f060010;
        public static final int login_logo_max_width=0x7f060011;
        public static final int login_logo_top_margin=0x7f060012;
        public static final int login_need_account_top_margin=0x7f060013;
        public static final int navigation_drawer_width=0x7f060014;
    }
    public static final class drawable {
        public static final int common_full_open_on_phone=0x7f020000;
        public static final int common_google_signin_btn_icon_dark=0x7f020001;
        public static final int common_google_signin_btn_icon_dark_disabled=0x7f020002;
        public static final int common_google_signin_btn_icon_dark_focused=0x7f020003;
        public static final int common_google_signin_btn_icon_dark_normal=0x7f020004;
        public static final int common_google_signin_btn_icon_dark_pressed=0x7f020005;
        public static final int common_google_signin_btn_icon_light=0x7f020006;
        public static final int common_google_signin_btn_icon_light_disabled=0x7f020007;
        public static final int common_google_signin_btn_icon_light_focused=0x7f020008;
        public static final int common_google_signin_btn_icon_light_normal=0x7f020009;
        public static final int common_google_signin_btn_icon_light_pressed=0x7f02000a;
        public static final int common_google_signin_btn_text_dark=0x7f02000b;
        public static final int common_google_signin_btn_text_dark_disabled=0x7f02000c;
        public static final int common_google_signin_btn_text_dark_focused=0x7f02000d;
        public static final int common_google_signin_btn_text_dark_normal=0x7f02000e;
        public static final int common_google_signin_btn_text_dark_pressed=0x7f02000f;
        public static final int common_google_signin_btn_text_light=0x7f020010;
        public static final int common_google_signin_btn_text_light_disabled=0x7f020011;
        public static final int common_google_signin_btn_text_light_focused=0x7f020012;
        public static final int common_google_signin_btn_text_light_normal=0x7f020013;
        public static final int common_google_signin_btn_text_light_pressed=0x7f020014;
        public static final int common_ic_googleplayservices=0x7f020015;
        public static final int common_plus_signin_btn_icon_dark=0x7f020016;
        public static final int common_plus_signin_btn_icon_dark_disabled=0x7f020017;
        public static final int common_plus_signin_btn_icon_dark_focused=0x7f020018;
        public static final int common_plus_signin_btn_icon_dark_normal=0x7f020019;
        public static final int common_plus_signin_btn_icon_dark_pressed=0x7f02001a;
        public static final int common_plus_signin_btn_icon_light=0x7f02001b;
        public static final int common_plus_signin_btn_icon_light_disabled=0x7f02001c;
        public static final int common_plus_signin_btn_icon_light_focused=0x7f02001d;
        public static final int common_plus_signin_btn_icon_light_normal=0x7f02001e;
        public static final int common_plus_signin_btn_icon_light_pressed=0x7f02001f;
        public static final int common_plus_signin_btn_text_dark=0x7f020020;
        public static final int common_plus_signin_btn_text_dark_disabled=0x7f020021;
        public static final int common_plus_signin_btn_text_dark_focused=0x7f020022;
        public static final int common_plus_signin_btn_text_dark_normal=0x7f020023;
        public static final int common_plus_signin_btn_text_dark_pressed=0x7f020024;
        public static final int common_plus_signin_btn_text_light=0x7f020025;
        public static final int common_plus_signin_btn_text_light_disabled=0x7f020026;
        public static final int common_plus_signin_btn_text_light_focused=0x7f020027;
        public static final int common_plus_signin_btn_text_light_normal=0x7f020028;
        public static final int common_plus_signin_btn_text_light_pressed=0x7f020029;
        public static final int default_logo=0x7f02002a;
        public static final int drawer_shadow=0x7f02002b;
        public static final int home_logo=0x7f02002c;
        public static final int ic_drawer=0x7f02002d;
        public static final int ic_launcher=0x7f02002e;
        public static final int icon_calendar=0x7f02002f;
        public static final int icon_community=0x7f020030;
        public static final int icon_feedback=0x7f020031;
        public static final int icon_getactive=0x7f020032;
        public static final int icon_healthykids=0x7f020033;
        public static final int icon_home=0x7f020034;
        public static final int icon_learning=0x7f020035;
        public static final int icon_lunchbox=0x7f020036;
        public static final int icon_messages=0x7f020037;
        public static final int icon_photos=0x7f020038;
        public static final int icon_reports=0x7f020039;
        public static final int icon_settings=0x7f02003a;
        public static final int icon_updates=0x7f02003b;
        public static final int dorletra_logo=0x7f02003c;
        public static final int launcher=0x7f02003d;
        public static final int login_logo=0x7f02003e;
        public static final int surry_hills_elc_logo=0x7f02003f;
    }
    public static final class id {
        public static final int adjust_height=0x7f0a0000;
        public static final int adjust_width=0x7f0a0001;
        public static final int auto=0x7f0a0006;
        public static final int container=0x7f0a000b;
        public static final int dark=0x7f0a0007;
        public static final int drawer_layout=0x7f0a000a;
        public static final int email_login_form=0x7f0a0014;
        public static final int email_sign_in_button=0x7f0a0018;
        public static final int email_text=0x7f0a0015;
        public static final int forgot_password=0x7f0a0019;
        public static final int fragment_container=0x7f0a0009;
        public static final int home_grid_view=0x7f0a000e;
        public static final int home_logo=0x7f0a000d;
        public static final int home_menu_item_image=0x7f0a001d;
        public static final int home_menu_item_image_text=0x7f0a001e;
        public static final int icon_only=0x7f0a0003;
        public static final int imgLogo=0x7f0a000f;
        public static final int launch_progress=0x7f0a0010;
        public static final int light=0x7f0a0008;
        public static final int login=0x7f0a0017;
        public static final int login_form=0x7f0a0013;
        public static final int login_logo=0x7f0a0011;
        public static final int login_progress=0x7f0a0012;
        public static final int navigation_drawer=0x7f0a000c;
        public static final int need_account=0x7f0a001a;
        public static final int none=0x7f0a0002;
        public static final int password_text=0x7f0a0016;
        public static final int section_label=0x7f0a001b;
        public static final int standard=0x7f0a0004;
        public static final int web_view=0x7f0a001c;
        public static final int wide=0x7f0a0005;
    }
    public static final class integer {
        public static final int google_play_services_version=0x7f080000;
        public static final int home_menu_item_notification_x_padding=0x7f080001;
        public static final int home_menu_item_notification_y_padding=0x7f080002;
        public static final int launcher_auth_status_retry=0x7f080003;
    }
    public static final class layout {
        public static final int activity_fragment=0x7f030000;
        public static final int activity_main=0x7f030001;
        public static final int fragment_home=0x7f030002;
        public static final int fragment_launch=0x7f030003;
        public static final int fragment_login=0x7f030004;
        public static final int fragment_main=0x7f030005;
        public static final int fragment_navigation_drawer=0x7f030006;
        public static final int fragment_webview=0x7f030007;
        public static final int view_home_menu_item=0x7f030008;
    }
    public static final class raw {
        public static final int menu=0x7f040000;
    }
    public static final class string {
        public static final int action_example=0x7f05001d;
        public static final int action_settings=0x7f05001e;
        public static final int action_sign_in=0x7f05001f;
        public static final int app_code=0x7f050020;
        public static final int app_name=0x7f050021;
        public static final int auth_google_play_services_client_facebook_display_name=0x7f050022;
        public static final int auth_google_play_services_client_google_display_name=0x7f050023;
        public static final int common_google_play_services_api_unavailable_text=0x7f050000;
        public static final int common_google_play_services_enable_button=0x7f050001;
        public static final int common_google_play_services_enable_text=0x7f050002;
        public static final int common_google_play_services_enable_title=0x7f050003;
        public static final int common_google_play_services_install_button=0x7f050004;
        public static final int common_google_play_services_install_text_phone=0x7f050005;
        public static final int common_google_play_services_install_text_tablet=0x7f050006;
        public static final int common_google_play_services_install_title=0x7f050007;
        public static final int common_google_play_services_invalid_account_text=0x7f050008;
        public static final int common_google_play_services_invalid_account_title=0x7f050009;
        public static final int common_google_play_services_network_error_text=0x7f05000a;
        public static final int common_google_play_services_network_error_title=0x7f05000b;
        public static final int common_google_play_services_notification_ticker=0x7f05000c;
        public static final int common_google_play_services_restricted_profile_text=0x7f05000d;
        public static final int common_google_play_services_restricted_profile_title=0x7f05000e;
        public static final int common_google_play_services_sign_in_failed_text=0x7f05000f;
        public static final int common_google_play_services_sign_in_failed_title=0x7f050010;
        public static final int common_google_play_services_unknown_issue=0x7f050011;
        public static final int common_google_play_services_unsupported_text=0x7f050012;
        public static final int common_google_play_services_unsupported_title=0x7f050013;
        public static final int common_google_play_services_update_button=0x7f050014;
        public static final int common_google_play_services_update_text=0x7f050015;
        public static final int common_google_play_services_update_title=0x7f050016;
        public static final int common_google_play_services_updating_text=0x7f050017;
        public static final int common_google_play_services_updating_title=0x7f050018;
        public static final int common_google_play_services_wear_update_text=0x7f050019;
        public static final int common_open_on_phone=0x7f05001a;
        public static final int common_signin_button_text=0x7f05001b;
        public static final int common_signin_button_text_long=0x7f05001c;
        public static final int error_album_creation=0x7f050024;
        public static final int error_api_response=0x7f050025;
        public static final int error_calendar_event_add=0x7f050026;
        public static final int error_field_required=0x7f050027;
        public static final int error_image_download=0x7f050028;
        public static final int error_image_save=0x7f050029;
        public static final int error_invalid_email=0x7f05002a;
        public static final int error_invalid_login=0x7f05002b;
        public static final int error_invalid_password=0x7f05002c;
        public static final int error_no_network_connectivity=0x7f05002d;
        public static final int error_not_authenticated_push=0x7f05002e;
        public static final int forgot_your_password=0x7f05002f;
        public static final int gcm_defaultSenderId=0x7f050030;
        public static final int gcm_default_sender_id=0x7f050031;
        public static final int launch_fragment=0x7f050032;
        public static final int navigation_drawer_close=0x7f050033;
        public static final int navigation_drawer_open=0x7f050034;
        public static final int need_account=0x7f050035;
        public static final int notifications_title=0x7f050036;
        public static final int prompt_email=0x7f050037;
        public static final int prompt_password=0x7f050038;
        public static final int success_image_saved=0x7f050039;
        public static final int title_activity_main=0x7f05003a;
        public static final int webview_js_get_image=0x7f05003b;
        public static final int webview_js_process_callback=0x7f05003c;
    }
    public static final class style {
        public static final int AppTheme=0x7f090000;
    }
    public static final class styleable {
        public static final int[] LoadingImageView={
            0x7f010000, 0x7f010001, 0x7f010002
        };
        public static final int LoadingImageView_circleCrop = 2;
        public static final int LoadingImageView_imageAspectRatio = 1;
        public static final int LoadingImageView_imageAspectRatioAdjust = 0;
        public static final int[] SignInButton={
            0x7f010003, 0x7f010004, 0x7f010005
        };
        public static final int SignInButton_buttonSize = 0;
        public static final int SignInButton_colorScheme = 1;
        public static final int SignInButton_scopeUris = 2;
    };
}
