/*
 * Holds int constants grouped into nested classes for strings, one style, layouts and view ids, so
 * that feedback code can refer to resources by name. The class declares no methods. Each member is
 * a static final int initialized with a literal, so the Java compiler copies the value into every
 * class that uses it. A class compiled against an older value keeps that value until it is
 * recompiled. Because they are compile-time constants, they can also serve as case labels in a
 * switch.
 */
package com.belmerix.feedback.resources;

public final class Resources2 {

    /**
     * Names here are declared in alphabetic order, but the values are not in that order.
     * abc_capital_on is followed by abc_font_family_body_1_material with a much larger value, and
     * then by abc_menu_alt_shortcut_label with a smaller one. No code should assume these
     * constants are contiguous or ascending.
     */
    public static final class Strings {
        public static final int abc_action_bar_home_description = 2131427332;
        public static final int abc_action_bar_up_description = 2131427333;
        public static final int abc_action_menu_overflow_description = 2131427334;
        public static final int abc_action_mode_done = 2131427335;
        public static final int abc_activity_chooser_view_see_all = 2131427336;
        public static final int abc_activitychooserview_choose_application = 2131427337;
        public static final int abc_capital_off = 2131427338;
        public static final int abc_capital_on = 2131427339;
        public static final int abc_font_family_body_1_material = 2131428281;
        public static final int abc_font_family_body_2_material = 2131428282;
        public static final int abc_font_family_button_material = 2131428283;
        public static final int abc_font_family_caption_material = 2131428284;
        public static final int abc_font_family_display_1_material = 2131428285;
        public static final int abc_font_family_display_2_material = 2131428286;
        public static final int abc_font_family_display_3_material = 2131428287;
        public static final int abc_font_family_display_4_material = 2131428288;
        public static final int abc_font_family_headline_material = 2131428289;
        public static final int abc_font_family_menu_material = 2131428290;
        public static final int abc_font_family_subhead_material = 2131428291;
        public static final int abc_font_family_title_material = 2131428292;
        public static final int abc_menu_alt_shortcut_label = 2131427340;
        public static final int abc_menu_ctrl_shortcut_label = 2131427341;
        public static final int abc_menu_delete_shortcut_label = 2131427342;
        public static final int abc_menu_enter_shortcut_label = 2131427343;
        public static final int abc_menu_function_shortcut_label = 2131427344;
        public static final int abc_menu_meta_shortcut_label = 2131427345;
        public static final int abc_menu_shift_shortcut_label = 2131427346;
        public static final int abc_menu_space_shortcut_label = 2131427347;
        public static final int abc_menu_sym_shortcut_label = 2131427348;
        public static final int abc_prepend_shortcut_label = 2131427349;
        public static final int abc_search_hint = 2131427350;
        public static final int abc_searchview_description_clear = 2131427351;
        public static final int abc_searchview_description_query = 2131427352;
        public static final int abc_searchview_description_search = 2131427353;
        public static final int abc_searchview_description_submit = 2131427354;
        public static final int abc_searchview_description_voice = 2131427355;
        public static final int abc_shareactionprovider_share_with = 2131427356;
        public static final int abc_shareactionprovider_share_with_application = 2131427357;
        public static final int abc_toolbar_collapse_description = 2131427358;
        /**
         * From here on, neighbouring names fall in different value ranges, as app_name and cancel
         * do. Each name must therefore be used on its own and never derived from a neighbour by
         * adding an offset.
         */
        public static final int app_name = 2131428227;
        public static final int cancel = 2131427568;
        public static final int click_again = 2131427569;
        public static final int feedback = 2131427575;
        public static final int feedback_mail_subject = 2131427576;
        public static final int file_name_device_info = 2131428228;
        public static final int file_name_device_log = 2131428229;
        public static final int from = 2131428230;
        public static final int info_fedback_legal_and = 2131427577;
        public static final int info_fedback_legal_log_data = 2131427578;
        public static final int info_fedback_legal_start = 2131427579;
        public static final int info_fedback_legal_system_info = 2131427580;
        public static final int info_fedback_legal_will_be_sent = 2131427581;
        public static final int ok = 2131427582;
        public static final int please_write = 2131427583;
        public static final int search_menu_title = 2131427543;
        public static final int select_image = 2131427584;
        public static final int select_picture_title = 2131427585;
        public static final int send_feedback = 2131427586;
        public static final int send_feedback_two = 2131427587;
        public static final int space = 2131427588;
        public static final int status_bar_notification_info_overflow = 2131427548;
        public static final int system_info = 2131427589;
        public static final int your_email = 2131429559;
        public static final int your_input = 2131427591;
        public static final int your_name = 2131429560;
        /**
         * Ok and ok are separate constants with different values. Java names are case-sensitive,
         * so a call site that uses the other spelling still compiles but gets the other resource.
         */
        public static final int Ok = 2131427565;
    }

    /**
     * Styles has a single member, and nothing else in this class supplies style values. Any
     * further style must be added as a constant here.
     */
    public static final class Styles {
        public static final int activity_feedback = 2132082690;
    }

    /**
     * Layout values follow the same rules as the other groups: they are fixed literals, read by
     * name, with no ordering a caller may rely on.
     */
    public static final class Layouts {
        public static final int abc_action_bar_title_item = 2131034112;
        public static final int abc_action_bar_up_container = 2131034113;
        public static final int abc_action_menu_item_layout = 2131034114;
        public static final int abc_action_menu_layout = 2131034115;
        public static final int abc_action_mode_bar = 2131034116;
        public static final int abc_action_mode_close_item_material = 2131034117;
        public static final int abc_activity_chooser_view = 2131034118;
        public static final int abc_activity_chooser_view_list_item = 2131034119;
        public static final int abc_alert_dialog_button_bar_material = 2131034120;
        public static final int abc_alert_dialog_material = 2131034121;
        public static final int abc_alert_dialog_title_material = 2131034122;
        public static final int abc_cascading_menu_item_layout = 2131034123;
        public static final int abc_dialog_title_material = 2131034124;
        public static final int abc_expanded_menu_layout = 2131034125;
        public static final int abc_list_menu_item_checkbox = 2131034126;
        public static final int abc_list_menu_item_icon = 2131034127;
        public static final int abc_list_menu_item_layout = 2131034128;
        public static final int abc_list_menu_item_radio = 2131034129;
        public static final int abc_popup_menu_header_item_layout = 2131034130;
        public static final int abc_popup_menu_item_layout = 2131034131;
        public static final int abc_screen_content_include = 2131034132;
        public static final int abc_screen_simple = 2131034133;
        public static final int abc_screen_simple_overlay_action_mode = 2131034134;
        public static final int abc_screen_toolbar = 2131034135;
        public static final int abc_search_dropdown_item_icons_2line = 2131034136;
        public static final int abc_search_view = 2131034137;
        public static final int abc_select_dialog_material = 2131034138;
        public static final int abc_tooltip = 2131034139;
        /**
         * There is a wide gap in values between abc_tooltip and feedback_layout. The group is not
         * a dense range that could be iterated.
         */
        public static final int feedback_layout = 2131034367;
        public static final int notification_action = 2131034475;
        public static final int notification_action_tombstone = 2131034476;
        public static final int notification_template_custom_big = 2131034488;
        public static final int notification_template_icon_group = 2131034489;
        public static final int notification_template_part_chronometer = 2131034493;
        public static final int notification_template_part_time = 2131034494;
        public static final int select_dialog_item_material = 2131034540;
        public static final int select_dialog_multichoice_material = 2131034541;
        public static final int select_dialog_singlechoice_material = 2131034542;
        public static final int support_simple_spinner_dropdown_item = 2131034566;
    }

    /**
     * This group runs alphabetically up to wrap_content and then continues with input_email
     * through selectedImageView outside that order. Anyone looking up a name must check the tail
     * of the list as well.
     */
    public static final class Ids {
        public static final int action_bar = 2132017439;
        public static final int action_bar_activity_content = 2132017153;
        public static final int action_bar_container = 2132017438;
        public static final int action_bar_root = 2132017434;
        public static final int action_bar_spinner = 2132017154;
        public static final int action_bar_subtitle = 2132017405;
        public static final int action_bar_title = 2132017404;
        public static final int action_container = 2132018575;
        public static final int action_context_bar = 2132017440;
        public static final int action_divider = 2132018585;
        public static final int action_image = 2132018576;
        public static final int action_menu_divider = 2132017159;
        public static final int action_menu_presenter = 2132017160;
        public static final int action_mode_bar = 2132017436;
        public static final int action_mode_bar_stub = 2132017435;
        public static final int action_mode_close_button = 2132017406;
        public static final int action_text = 2132018577;
        public static final int actions = 2132018593;
        public static final int activity_chooser_view_content = 2132017407;
        public static final int add = 2132017305;
        public static final int alertTitle = 2132017425;
        public static final int async = 2132017342;
        public static final int blocking = 2132017343;
        public static final int bottom = 2132017260;
        public static final int buttonPanel = 2132017413;
        public static final int checkbox = 2132017432;
        public static final int chronometer = 2132018590;
        public static final int content = 2132017428;
        public static final int contentPanel = 2132017416;
        public static final int custom = 2132017333;
        public static final int customPanel = 2132017422;
        public static final int decor_content_parent = 2132017437;
        public static final int default_activity_button = 2132017410;
        public static final int edit_query = 2132017441;
        public static final int end = 2132017261;
        public static final int expand_activities_button = 2132017408;
        public static final int expanded_menu = 2132017431;
        public static final int forever = 2132017344;
        public static final int group_divider = 2132017427;
        public static final int home = 2132017201;
        public static final int icon = 2132017412;
        public static final int icon_group = 2132018594;
        public static final int image = 2132017409;
        public static final int info = 2132018591;
        public static final int italic = 2132017345;
        public static final int left = 2132017262;
        public static final int line1 = 2132017205;
        public static final int line3 = 2132017206;
        public static final int listMode = 2132017290;
        public static final int list_item = 2132017411;
        public static final int message = 2132017454;
        public static final int multiply = 2132017306;
        public static final int none = 2132017279;
        public static final int normal = 2132017291;
        public static final int notification_background = 2132018592;
        public static final int notification_main_column = 2132018587;
        public static final int notification_main_column_container = 2132018586;
        public static final int parentPanel = 2132017415;
        public static final int progress_circular = 2132017220;
        public static final int progress_horizontal = 2132017221;
        public static final int radio = 2132017433;
        public static final int right = 2132017263;
        public static final int right_icon = 2132018595;
        public static final int right_side = 2132018588;
        public static final int screen = 2132017307;
        public static final int scrollIndicatorDown = 2132017421;
        public static final int scrollIndicatorUp = 2132017417;
        public static final int scrollView = 2132017418;
        public static final int search_badge = 2132017443;
        public static final int search_bar = 2132017442;
        public static final int search_button = 2132017444;
        public static final int search_close_btn = 2132017449;
        public static final int search_edit_frame = 2132017445;
        public static final int search_go_btn = 2132017451;
        public static final int search_mag_icon = 2132017446;
        public static final int search_plate = 2132017447;
        public static final int search_src_text = 2132017448;
        public static final int search_voice_btn = 2132017452;
        public static final int select_dialog_listview = 2132017453;
        public static final int shortcut = 2132017429;
        public static final int spacer = 2132017414;
        public static final int split_action_bar = 2132017236;
        public static final int src_atop = 2132017308;
        public static final int src_in = 2132017309;
        public static final int src_over = 2132017310;
        public static final int start = 2132017264;
        public static final int submenuarrow = 2132017430;
        public static final int submit_area = 2132017450;
        public static final int tabMode = 2132017292;
        public static final int tag_transition_group = 2132017238;
        public static final int tag_unhandled_key_event_manager = 2132017239;
        public static final int tag_unhandled_key_listeners = 2132017240;
        public static final int text = 2132017241;
        public static final int text2 = 2132017242;
        public static final int textSpacerNoButtons = 2132017420;
        public static final int textSpacerNoTitle = 2132017419;
        public static final int time = 2132018589;
        public static final int title = 2132017247;
        public static final int titleDividerNoCustom = 2132017426;
        public static final int title_template = 2132017424;
        public static final int top = 2132017265;
        public static final int topPanel = 2132017423;
        public static final int uniform = 2132017311;
        public static final int up = 2132017257;
        public static final int wrap_content = 2132017312;
        /**
         * input_name is declared after input_email but has a smaller value. This again shows that
         * declaration order says nothing about value.
         */
        public static final int input_email = 2132018318;
        public static final int input_message = 2132018319;
        public static final int input_name = 2132018317;
        public static final int item_send = 2132018834;
        public static final int selectImage = 2132018320;
        public static final int selectContainer = 2132018322;
        public static final int selectedImageView = 2132018321;
    }
}
