package com.allanix.app;

public final class R {
    private R() {
    }

    public static final class mipmap {
        public static int ic_launcher = 2131623936;
        public static int ic_launcher_foreground = 2131623937;
        public static int ic_launcher_round = 2131623938;

        private mipmap() {
        }
    }

    public static final class drawable {
        public static int close = 2131165313;
        public static int common_back_selector = 2131165314;
        public static int common_dialog_cancel_bg = 2131165315;
        public static int common_dialog_confirm_bg = 2131165316;
        public static int common_item_round_bg = 2131165336;
        public static int common_item_round_border_bg = 2131165337;
        public static int common_refresh_selector = 2131165338;
        public static int divider = 2131165344;
        public static int flag_0 = 2131165345;
        public static int flag_601 = 2131165346;
        public static int flag_602 = 2131165347;
        public static int flag_603 = 2131165348;
        public static int flag_604 = 2131165349;
        public static int flag_605 = 2131165350;
        public static int flag_606 = 2131165351;
        public static int flag_607 = 2131165352;
        public static int flag_608 = 2131165353;
        public static int flag_609 = 2131165354;
        public static int flag_610 = 2131165355;
        public static int flag_611 = 2131165356;
        public static int flag_612 = 2131165357;
        public static int flag_613 = 2131165358;
        public static int flag_614 = 2131165359;
        public static int flag_616 = 2131165360;
        public static int flag_617 = 2131165361;
        public static int flag_618 = 2131165362;
        public static int flag_619 = 2131165363;
        public static int flag_620 = 2131165364;
        public static int flag_621 = 2131165365;
        public static int flag_622 = 2131165366;
        public static int flag_623 = 2131165367;
        public static int flag_624 = 2131165368;
        public static int flag_625 = 2131165369;
        public static int flag_626 = 2131165370;
        public static int flag_627 = 2131165371;
        public static int flag_628 = 2131165372;
        public static int flag_629 = 2131165373;
        public static int flag_630 = 2131165374;
        public static int flag_631 = 2131165375;
        public static int flag_632 = 2131165376;
        public static int flag_633 = 2131165377;
        public static int flag_634 = 2131165378;
        public static int flag_635 = 2131165379;
        public static int flag_637 = 2131165380;
        public static int flag_638 = 2131165381;
        public static int flag_639 = 2131165382;
        public static int flag_640 = 2131165383;
        public static int flag_641 = 2131165384;
        public static int flag_642 = 2131165385;
        public static int flag_643 = 2131165386;
        public static int flag_644 = 2131165387;
        public static int flag_645 = 2131165388;
        public static int flag_646 = 2131165389;
        public static int flag_647 = 2131165390;
        public static int flag_648 = 2131165391;
        public static int flag_649 = 2131165392;
        public static int flag_650 = 2131165393;
        public static int flag_651 = 2131165394;
        public static int flag_652 = 2131165395;
        public static int flag_653 = 2131165396;
        public static int flag_654 = 2131165397;
        public static int flag_655 = 2131165398;
        public static int flag_656 = 2131165399;
        public static int flag_657 = 2131165400;
        public static int flag_658 = 2131165401;
        public static int flag_659 = 2131165402;
        public static int flag_660 = 2131165403;
        public static int flag_661 = 2131165404;
        public static int flag_662 = 2131165405;
        public static int flag_663 = 2131165406;
        public static int flag_664 = 2131165407;
        public static int flag_665 = 2131165408;
        public static int flag_666 = 2131165409;
        public static int flag_667 = 2131165410;
        public static int flag_668 = 2131165411;
        public static int flag_669 = 2131165412;
        public static int flag_670 = 2131165413;
        public static int flag_671 = 2131165414;
        public static int flag_672 = 2131165415;
        public static int flag_673 = 2131165416;
        public static int flag_674 = 2131165417;
        public static int flag_675 = 2131165418;
        public static int flag_997 = 2131165419;
        public static int flag_998 = 2131165420;
        public static int flag_999 = 2131165421;
        public static int gif_reward = 2131165422;
        public static int home_auto = 2131165425;
        public static int home_auto_pressed = 2131165426;
        public static int home_auto_selector = 2131165427;
        public static int home_bg = 2131165428;
        public static int home_close = 2131165429;
        public static int home_close_pressed = 2131165430;
        public static int home_close_selector = 2131165431;
        public static int home_connected = 2131165432;
        public static int home_connecting = 2131165433;
        public static int home_disconnect = 2131165434;
        public static int home_global = 2131165435;
        public static int home_global_pressed = 2131165436;
        public static int home_global_selector = 2131165437;
        public static int home_logo = 2131165438;
        public static int home_menu_selector = 2131165439;
        public static int home_share_selector = 2131165440;
        public static int ic_delete_24dp = 2131165451;
        public static int ic_launcher_background = 2131165453;
        public static int ic_stat_name = 2131165462;
        public static int icon_arrow = 2131165463;
        public static int icon_arrow_down = 2131165464;
        public static int icon_arrow_up = 2131165465;
        public static int icon_auto = 2131165466;
        public static int icon_back = 2131165467;
        public static int icon_back2 = 2131165468;
        public static int icon_back_pressed = 2131165469;
        public static int icon_cart = 2131165470;
        public static int icon_delete = 2131165471;
        public static int icon_download = 2131165472;
        public static int icon_email = 2131165473;
        public static int icon_error = 2131165474;
        public static int icon_eyeclose = 2131165475;
        public static int icon_eyeopen = 2131165476;
        public static int icon_fb = 2131165477;
        public static int icon_global = 2131165478;
        public static int icon_ins = 2131165479;
        public static int icon_invite_code = 2131165480;
        public static int icon_logout = 2131165481;
        public static int icon_menu = 2131165482;
        public static int icon_menu_pressed = 2131165483;
        public static int icon_phone = 2131165484;
        public static int icon_pwd = 2131165485;
        public static int icon_radio = 2131165486;
        public static int icon_radio_select = 2131165487;
        public static int icon_refresh = 2131165488;
        public static int icon_refresh_pressed = 2131165489;
        public static int icon_share = 2131165490;
        public static int icon_share_link = 2131165491;
        public static int icon_share_pressed = 2131165492;
        public static int icon_share_qr = 2131165493;
        public static int icon_signal = 2131165494;
        public static int icon_small_arrow = 2131165495;
        public static int icon_tg = 2131165496;
        public static int icon_tick = 2131165497;
        public static int icon_user = 2131165498;
        public static int icon_warning = 2131165499;
        public static int icon_x = 2131165500;
        public static int indicator_selected = 2131165502;
        public static int indicator_selector = 2131165503;
        public static int indicator_unselected = 2131165504;
        public static int login_btn_bg = 2131165505;
        public static int logo = 2131165506;
        public static int logo_round = 2131165507;
        public static int logo_share = 2131165508;
        public static int menu_badge_svip = 2131165530;
        public static int menu_badge_vip = 2131165531;
        public static int menu_help = 2131165532;
        public static int menu_help_select = 2131165533;
        public static int menu_home = 2131165534;
        public static int menu_home_select = 2131165535;
        public static int menu_logcat = 2131165536;
        public static int menu_logo = 2131165537;
        public static int menu_logout = 2131165538;
        public static int menu_lost = 2131165539;
        public static int menu_lost_select = 2131165540;
        public static int menu_profile = 2131165541;
        public static int menu_profile_select = 2131165542;
        public static int menu_share = 2131165543;
        public static int menu_top_up = 2131165544;
        public static int menu_top_up_select = 2131165545;
        public static int nav_item_background = 2131165583;
        public static int off_circle_bottom = 2131165598;
        public static int off_circle_center = 2131165599;
        public static int off_circle_left = 2131165600;
        public static int off_circle_top = 2131165601;
        public static int off_connecting = 2131165602;
        public static int off_dot_bottom = 2131165603;
        public static int off_dot_left = 2131165604;
        public static int off_dot_right = 2131165605;
        public static int off_dot_top = 2131165606;
        public static int off_power = 2131165607;
        public static int on_circle_bottom = 2131165608;
        public static int on_circle_left = 2131165609;
        public static int on_circle_top = 2131165610;
        public static int on_disconnect_btn = 2131165611;
        public static int on_dot_bottom = 2131165612;
        public static int on_dot_left = 2131165613;
        public static int on_dot_right = 2131165614;
        public static int on_dot_top = 2131165615;
        public static int onboard_a = 2131165616;
        public static int onboard_b = 2131165617;
        public static int onboard_background = 2131165618;
        public static int onboard_btn_normal = 2131165619;
        public static int onboard_btn_pressed = 2131165620;
        public static int onboard_btn_selector = 2131165621;
        public static int onboard_c = 2131165622;
        public static int promotion = 2131165624;
        public static int qrcode_contact_bg = 2131165625;
        public static int qrcode_share_bg = 2131165626;
        public static int rounded_rect = 2131165631;
        public static int shape_circle_white_bg = 2131165632;
        public static int shape_common_bg_pressed = 2131165633;
        public static int shape_common_border_bg = 2131165634;
        public static int shape_common_button_border_normal = 2131165635;
        public static int shape_common_button_border_pressed = 2131165636;
        public static int shape_common_button_normal = 2131165637;
        public static int shape_common_button_pressed = 2131165638;
        public static int shape_common_dialog_bg = 2131165639;
        public static int shape_common_edit_text_bg = 2131165640;
        public static int shape_common_error_bg = 2131165641;
        public static int shape_common_info_bg = 2131165642;
        public static int shape_common_info_gray_bg = 2131165643;
        public static int shape_common_orange_bg = 2131165644;
        public static int shape_common_select_bg = 2131165645;
        public static int shape_common_small_orange_bg = 2131165646;
        public static int shape_common_small_white_bg = 2131165647;
        public static int shape_dialog_cancel_btn_normal = 2131165648;
        public static int shape_dialog_cancel_btn_pressed = 2131165649;
        public static int shape_dialog_confirm_btn_normal = 2131165650;
        public static int shape_dialog_confirm_btn_pressed = 2131165651;
        public static int shape_login_signin_btn_normal = 2131165652;
        public static int shape_login_signin_btn_pressed = 2131165653;
        public static int shape_profile_title_bg = 2131165654;
        public static int side_nav_bar = 2131165655;
        public static int tab_indicator = 2131165656;
        public static int tab_selector = 2131165657;
        public static int transparent_background = 2131165661;

        private drawable() {
        }
    }

    public static final class color {
        public static int black = 2131034145;
        public static int colorAccent = 2131034164;
        public static int colorHint = 2131034165;
        public static int colorItem = 2131034166;
        public static int colorPageBg = 2131034167;
        public static int colorPrimary = 2131034168;
        public static int colorText = 2131034169;
        public static int colorTitle = 2131034170;
        public static int confirm_btn_text_color = 2131034182;
        public static int divider = 2131034225;
        public static int divider_selected = 2131034226;
        public static int ic_launcher_background = 2131034233;
        public static int nav_item_icon_tint = 2131034888;
        public static int nav_item_text_color = 2131034889;
        public static int promotion_title = 2131034902;
        public static int promotion_title_selected = 2131034903;
        public static int signal_green = 2131034914;
        public static int signal_red = 2131034915;
        public static int white = 2131034924;

        private color() {
        }
    }

    public static final class string {
        public static int all_domains_failed = 2131820571;
        public static int app_name = 2131820573;
        public static int app_no_lost = 2131820574;
        public static int buy_svip = 2131820582;
        public static int buy_vip = 2131820583;
        public static int cancel = 2131820591;
        public static int check_confirm_new_pwd = 2131820595;
        public static int check_input_email = 2131820596;
        public static int check_input_mobile = 2131820597;
        public static int check_input_otp = 2131820598;
        public static int check_new_pwd = 2131820599;
        public static int check_old_pwd = 2131820600;
        public static int check_pwd_confirm = 2131820601;
        public static int check_pwd_length = 2131820602;
        public static int check_pwd_same_as_username = 2131820603;
        public static int check_pwd_simple = 2131820604;
        public static int check_receive_otp = 2131820605;
        public static int check_username_4 = 2131820606;
        public static int check_username_60 = 2131820607;
        public static int claim_now = 2131820608;
        public static int com_google_firebase_crashlytics_mapping_file_id = 2131820610;
        public static int confirm = 2131820629;
        public static int confirm_new_pwd = 2131820630;
        public static int congratulate = 2131820631;
        public static int congratulate_share_tips = 2131820632;
        public static int connect_now = 2131820633;
        public static int connected = 2131820634;
        public static int connecting = 2131820635;
        public static int cube_website = 2131820638;
        public static int customer_service = 2131820639;
        public static int days = 2131820640;
        public static int delete_account = 2131820641;
        public static int delete_account_msg = 2131820642;
        public static int delete_account_tips = 2131820643;
        public static int dialog_free_end_confirm = 2131820645;
        public static int dialog_free_end_msg = 2131820646;
        public static int dialog_msg_send_email_otp = 2131820647;
        public static int dialog_node_check_msg = 2131820648;
        public static int dialog_remind_daily_reward = 2131820649;
        public static int dialog_svip_end_confirm = 2131820650;
        public static int dialog_svip_end_msg = 2131820651;
        public static int dialog_title = 2131820652;
        public static int dialog_update = 2131820653;
        public static int dialog_vip_end_confirm = 2131820654;
        public static int dialog_vip_end_msg = 2131820655;
        public static int dialog_vip_node_check_msg = 2131820656;
        public static int disconnected = 2131820657;
        public static int discount = 2131820658;
        public static int download = 2131820659;
        public static int email_address = 2131820660;
        public static int email_or_username = 2131820661;
        public static int end_time = 2131820662;
        public static int error_alipay = 2131820664;
        public static int error_connect = 2131820665;
        public static int error_daily_refresh = 2131820666;
        public static int error_daily_start_time = 2131820667;
        public static int error_delete_account = 2131820668;
        public static int error_email = 2131820669;
        public static int error_free_line = 2131820670;
        public static int error_get_email_otp = 2131820671;
        public static int error_get_line = 2131820672;
        public static int error_get_product = 2131820673;
        public static int error_line = 2131820675;
        public static int error_login = 2131820676;
        public static int error_network = 2131820677;
        public static int error_pay = 2131820678;
        public static int error_request_otp = 2131820679;
        public static int error_restart_app = 2131820680;
        public static int error_server = 2131820681;
        public static int error_share_image = 2131820682;
        public static int error_share_qr = 2131820683;
        public static int error_signup = 2131820684;
        public static int error_system_time = 2131820685;
        public static int error_update = 2131820686;
        public static int error_update_timeout = 2131820687;
        public static int error_verify_otp_length = 2131820688;
        public static int error_weixin = 2131820689;
        public static int faq = 2131820697;
        public static int follow_us = 2131820698;
        public static int forget_pwd_tips = 2131820699;
        public static int free_end_time_tips = 2131820700;
        public static int free_line = 2131820701;
        public static int gcm_defaultSenderId = 2131820702;
        public static int get_free_time = 2131820703;
        public static int get_it_now = 2131820704;
        public static int get_sms_otp = 2131820705;
        public static int global_mode = 2131820706;
        public static int go_adjust = 2131820707;
        public static int go_feedback = 2131820708;
        public static int go_update = 2131820709;
        public static int google_api_key = 2131820710;
        public static int google_app_id = 2131820711;
        public static int google_crash_reporting_api_key = 2131820712;
        public static int google_storage_bucket = 2131820713;
        public static int has_account = 2131820714;
        public static int hours = 2131820716;
        public static int input_login_pwd_tips = 2131820720;
        public static int invite_code_optional = 2131820721;
        public static int line_connect_tips = 2131820723;
        public static int line_list = 2131820724;
        public static int line_switch_tips = 2131820725;
        public static int loading = 2131820726;
        public static int login = 2131820727;
        public static int login_member = 2131820728;
        public static int login_or_signup = 2131820729;
        public static int login_pay_msg = 2131820730;
        public static int login_success = 2131820731;
        public static int logout = 2131820732;
        public static int logout_msg = 2131820733;
        public static int member = 2131820772;
        public static int mobile = 2131820773;
        public static int mobile_login = 2131820774;
        public static int my = 2131820837;
        public static int my_account = 2131820838;
        public static int navigation_drawer_close = 2131820841;
        public static int navigation_drawer_open = 2131820842;
        public static int never_lose_contact = 2131820843;
        public static int new_account = 2131820844;
        public static int new_pwd = 2131820845;
        public static int no_account = 2131820846;
        public static int noted = 2131820848;
        public static int notice = 2131820849;
        public static int notification_action_stop = 2131820850;
        public static int notlogin = 2131820851;
        public static int ok = 2131820852;
        public static int old_pwd = 2131820853;
        public static int onboard_a_decs1 = 2131820854;
        public static int onboard_a_desc2 = 2131820855;
        public static int onboard_a_title = 2131820856;
        public static int onboard_b_desc1 = 2131820857;
        public static int onboard_b_desc2 = 2131820858;
        public static int onboard_b_title = 2131820859;
        public static int onboard_c_desc1 = 2131820860;
        public static int onboard_c_desc2 = 2131820861;
        public static int onboard_c_title = 2131820862;
        public static int or = 2131820863;
        public static int paid = 2131820864;
        public static int pay = 2131820870;
        public static int pay_select_toast = 2131820871;
        public static int payment_confirm = 2131820872;
        public static int payment_failed = 2131820873;
        public static int payment_msg = 2131820874;
        public static int people_num = 2131820875;
        public static int permission_save_image_denied = 2131820876;
        public static int product_svip_desc = 2131820878;
        public static int product_vip_desc = 2131820879;
        public static int project_id = 2131820880;
        public static int proxy_mode_contents = 2131820881;
        public static int purchase = 2131820882;
        public static int pwd = 2131820883;
        public static int pwd_forgot = 2131820884;
        public static int pwd_login = 2131820885;
        public static int pwd_modify = 2131820886;
        public static int pwd_modify_fail = 2131820887;
        public static int pwd_modify_success = 2131820888;
        public static int pwd_reset = 2131820889;
        public static int pwd_reset_success = 2131820890;
        public static int regular_price = 2131820893;
        public static int relogin = 2131820894;
        public static int remind_share_tips = 2131820895;
        public static int resend = 2131820896;
        public static int resend_otp = 2131820897;
        public static int resend_otp_countdown = 2131820898;
        public static int save_contact_failed = 2131820899;
        public static int save_contact_success = 2131820900;
        public static int share = 2131820905;
        public static int share_by_link = 2131820906;
        public static int share_by_qrcode = 2131820907;
        public static int share_cube_app = 2131820908;
        public static int share_link_msg = 2131820909;
        public static int share_now = 2131820910;
        public static int share_rewards = 2131820911;
        public static int share_rule = 2131820912;
        public static int show_seconds = 2131820913;
        public static int signup = 2131820916;
        public static int signup_sub_title = 2131820917;
        public static int signup_success = 2131820918;
        public static int smart_mode = 2131820919;
        public static int sms_otp = 2131820920;
        public static int sms_otp_tips = 2131820921;
        public static int sorry_title = 2131820922;
        public static int stay_connected = 2131820924;
        public static int submit = 2131820925;
        public static int svip_desc = 2131820927;
        public static int switch_contents = 2131820928;
        public static int switch_title = 2131820929;
        public static int title_logcat = 2131820930;
        public static int toast_network_unavailable = 2131820931;
        public static int toast_permission_denied = 2131820932;
        public static int toast_services_failure = 2131820933;
        public static int toast_services_start = 2131820934;
        public static int toast_services_stop = 2131820935;
        public static int toast_services_success = 2131820936;
        public static int toast_svip = 2131820937;
        public static int toast_vip = 2131820938;
        public static int unknown_error = 2131820939;
        public static int unpaid = 2131820940;
        public static int update = 2131820941;
        public static int upgrade_vip = 2131820942;
        public static int use_delay = 2131820943;
        public static int use_now = 2131820944;
        public static int user_kicked = 2131820945;
        public static int verify = 2131820948;
        public static int verify_code_hint = 2131820949;
        public static int verify_otp_tips = 2131820950;
        public static int verify_step = 2131820951;
        public static int version_name = 2131820952;
        public static int vip_desc = 2131820953;
        public static int vip_end_time_tips = 2131820954;
        public static int warning = 2131820955;

        private string() {
        }
    }

    public static final class dimen {
        public static int dialog_height = 2131099792;
        public static int dialog_margin = 2131099793;
        public static int indicator_selected_width = 2131099806;
        public static int indicator_unselected_width = 2131099807;

        private dimen() {
        }
    }

    public static final class attr {
        public static int fullscreenBackgroundColor = 2130903600;
        public static int fullscreenTextColor = 2130903601;

        private attr() {
        }
    }

    public static final class raw {
        public static int plana = 2131755009;
        public static int planb = 2131755010;
        public static int planc = 2131755011;
        public static int pland = 2131755012;

        private raw() {
        }
    }

    public static final class style {
        public static int ButtonBase = 2131886368;
        public static int ButtonBorderStyle = 2131886369;
        public static int ButtonDialogStyle = 2131886370;
        public static int ButtonRoundStyle = 2131886371;
        public static int NavigationDrawerItemStyle = 2131886395;
        public static int TabTextStyle = 2131886521;
        public static int Theme_CyberCube = 2131886669;
        public static int Theme_CyberCube_NoActionBar = 2131886670;
        public static int code_edit_text = 2131887252;
        public static int login_edit_text = 2131887253;

        private style() {
        }
    }

    public static final class styleable {
        public static int[] FullscreenAttrs;
        public static int FullscreenAttrs_fullscreenBackgroundColor = 0;
        public static int FullscreenAttrs_fullscreenTextColor = 1;

        private styleable() {
        }

        static {
            int[] iArr = {R.attr.fullscreenBackgroundColor, R.attr.fullscreenTextColor};
            FullscreenAttrs = iArr;
        }
    }

    public static final class xml {
        public static int data_extraction_rules = 2132017152;
        public static int file_paths = 2132017153;

        private xml() {
        }
    }

    public static final class menu {
        public static int menu_drawer = 2131558400;

        private menu() {
        }
    }

    public static final class id {
        public static int actionButton = 2131230769;
        public static int avatarView = 2131230812;
        public static int badgeView = 2131230813;
        public static int bottom_layout = 2131230821;
        public static int btn_back = 2131230831;
        public static int btn_cancel = 2131230832;
        public static int btn_close = 2131230833;
        public static int btn_confirm = 2131230834;
        public static int btn_daily = 2131230835;
        public static int btn_delete_account = 2131230836;
        public static int btn_logout = 2131230837;
        public static int btn_menu = 2131230838;
        public static int btn_mode = 2131230839;
        public static int btn_mode_auto = 2131230840;
        public static int btn_mode_global = 2131230841;
        public static int btn_modify_pwd = 2131230842;
        public static int btn_refresh = 2131230843;
        public static int btn_share = 2131230844;
        public static int btn_submit = 2131230845;
        public static int btn_upload = 2131230846;
        public static int chromeview = 2131230863;
        public static int circleBottom = 2131230865;
        public static int circleCenter = 2131230866;
        public static int circleLeft = 2131230867;
        public static int circleTop = 2131230868;
        public static int codeEditText = 2131230876;
        public static int connect_btn = 2131230881;
        public static int connection_status = 2131230882;
        public static int container = 2131230884;
        public static int country_icon = 2131230892;
        public static int country_name = 2131230893;
        public static int descriptionTextView1 = 2131230907;
        public static int descriptionTextView2 = 2131230908;
        public static int dialog_image = 2131230915;
        public static int dotBottom = 2131230923;
        public static int dotLeft = 2131230924;
        public static int dotRight = 2131230925;
        public static int dotTop = 2131230926;
        public static int drawer_layout = 2131230935;
        public static int drop_down = 2131230936;
        public static int emailEditText = 2131230946;
        public static int endTimeView = 2131230949;
        public static int end_time_view = 2131230952;
        public static int et_confirm_new_password = 2131230956;
        public static int et_digit_1 = 2131230957;
        public static int et_digit_2 = 2131230958;
        public static int et_digit_3 = 2131230959;
        public static int et_digit_4 = 2131230960;
        public static int et_digit_5 = 2131230961;
        public static int et_digit_6 = 2131230962;
        public static int et_email = 2131230963;
        public static int et_new_password = 2131230964;
        public static int et_old_password = 2131230965;
        public static int fl_old_password = 2131230983;
        public static int follow_us = 2131230986;
        public static int forgetPassword = 2131230988;
        public static int getCodeButton = 2131230992;
        public static int iconImageView = 2131231010;
        public static int indicator = 2131231021;
        public static int indicator1 = 2131231022;
        public static int indicator2 = 2131231023;
        public static int indicator3 = 2131231024;
        public static int indicatorLayout = 2131231025;
        public static int info_text1 = 2131231027;
        public static int info_text2 = 2131231028;
        public static int info_text3 = 2131231029;
        public static int inviteCodeEditText = 2131231031;
        public static int iv_facebook = 2131231036;
        public static int iv_instagram = 2131231037;
        public static int iv_reward = 2131231038;
        public static int iv_telegram = 2131231039;
        public static int iv_twitter = 2131231040;
        public static int labelHours = 2131231043;
        public static int labelPeople = 2131231044;
        public static int layout_pwd = 2131231047;
        public static int layout_sms = 2131231048;
        public static int line = 2131231053;
        public static int lineButton = 2131231056;
        public static int line_info_layout = 2131231057;
        public static int loading_text = 2131231061;
        public static int logcat_title = 2131231063;
        public static int loginButton = 2131231064;
        public static int login_link = 2131231065;
        public static int logo = 2131231066;
        public static int main = 2131231069;
        public static int menu_help = 2131231096;
        public static int menu_home = 2131231097;
        public static int menu_logcat = 2131231098;
        public static int menu_lost = 2131231099;
        public static int menu_profile = 2131231100;
        public static int menu_share = 2131231101;
        public static int menu_top_up = 2131231102;
        public static int mode_layout = 2131231106;
        public static int nav_view = 2131231140;
        public static int networkCheckButton = 2131231148;
        public static int never_lose_contact = 2131231152;
        public static int numberHours = 2131231161;
        public static int numberPeople = 2131231162;
        public static int or_text = 2131231180;
        public static int password_layout = 2131231191;
        public static int phoneEditText = 2131231198;
        public static int power = 2131231203;
        public static int purchase_button = 2131231212;
        public static int pwdEditText = 2131231213;
        public static int qrCodeImage = 2131231214;
        public static int qrCodeImageView = 2131231215;
        public static int radio_icon = 2131231217;
        public static int recycler_view = 2131231220;
        public static int register = 2131231221;
        public static int rule_view = 2131231231;
        public static int save_button = 2131231232;
        public static int shareLinkButton = 2131231258;
        public static int shareQrCodeButton = 2131231259;
        public static int share_title = 2131231260;
        public static int signal_icon = 2131231267;
        public static int signupButton = 2131231268;
        public static int smsEditText = 2131231275;
        public static int stay_connected = 2131231301;
        public static int sub_item = 2131231304;
        public static int sub_list = 2131231305;
        public static int sub_list_container = 2131231306;
        public static int subscription_discount = 2131231309;
        public static int subscription_divider = 2131231310;
        public static int subscription_item_list = 2131231311;
        public static int subscription_original_price = 2131231312;
        public static int subscription_price = 2131231313;
        public static int subscription_price_per_day = 2131231314;
        public static int subscription_promotion = 2131231315;
        public static int subscription_promotion_title = 2131231316;
        public static int subscription_title = 2131231317;
        public static int subtitle = 2131231318;
        public static int switchEyeButton = 2131231320;
        public static int switchEyeButton2 = 2131231321;
        public static int tabLayoutContainer = 2131231323;
        public static int tab_layout = 2131231325;
        public static int title = 2131231356;
        public static int titleTextView = 2131231358;
        public static int title_bar = 2131231359;
        public static int tv_email_tips = 2131231378;
        public static int tv_error_message = 2131231379;
        public static int tv_name = 2131231380;
        public static int tv_resend_otp = 2131231381;
        public static int tv_reward_message = 2131231382;
        public static int tv_reward_title = 2131231383;
        public static int tv_tips = 2131231384;
        public static int tv_title = 2131231385;
        public static int usernameEditText = 2131231391;
        public static int usernameView = 2131231392;
        public static int version_view = 2131231393;
        public static int view_pager = 2131231396;
        public static int webview = 2131231404;

        private id() {
        }
    }

    public static final class layout {
        public static int activity_anti_lost = 2131427356;
        public static int activity_change_password = 2131427357;
        public static int activity_chromeview = 2131427358;
        public static int activity_delete_account = 2131427359;
        public static int activity_forget_pwd = 2131427360;
        public static int activity_home = 2131427361;
        public static int activity_line_node = 2131427362;
        public static int activity_logcat = 2131427363;
        public static int activity_login = 2131427364;
        public static int activity_my_profile = 2131427365;
        public static int activity_network_test = 2131427366;
        public static int activity_onboard = 2131427367;
        public static int activity_product = 2131427368;
        public static int activity_share = 2131427369;
        public static int activity_signup = 2131427370;
        public static int activity_splash = 2131427371;
        public static int activity_verify_otp = 2131427372;
        public static int activity_webview = 2131427373;
        public static int dialog_common = 2131427392;
        public static int dialog_image = 2131427393;
        public static int dialog_loading = 2131427394;
        public static int fragment_line_list = 2131427396;
        public static int fragment_onboard = 2131427397;
        public static int fragment_product_list = 2131427398;
        public static int fragment_pwd_login = 2131427399;
        public static int fragment_sms_login = 2131427400;
        public static int item_info = 2131427404;
        public static int item_subscription = 2131427405;
        public static int nav_header = 2131427457;
        public static int server_list_item = 2131427494;
        public static int sub_list_item = 2131427495;
        public static int view_onboard_tab_indicator = 2131427497;

        private layout() {
        }
    }
}
