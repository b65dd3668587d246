package tv.channelLive.googtv;

public final class R {
    public static final class anim {
        public static final int appear=0x7f040000;
        public static final int disappear=0x7f040001;
        public static final int fade_in=0x7f040002;
    }
    public static final class array {
        public static final int listLanguageOptions=0x7f0a0000;
        public static final int listLanguageValues=0x7f0a0001;
        public static final int listTimeZoneOptions=0x7f0a0002;
        public static final int listTimeZoneValues=0x7f0a0003;
    }
    public static final class attr {
        public static final int adSize=0x7f010000;
        public static final int adSizes=0x7f010001;
        public static final int adUnitId=0x7f010002;
        public static final int cameraBearing=0x7f010004;
        public static final int cameraTargetLat=0x7f010005;
        public static final int cameraTargetLng=0x7f010006;
        public static final int cameraTilt=0x7f010007;
        public static final int cameraZoom=0x7f010008;
        public static final int mapType=0x7f010003;
        public static final int uiCompass=0x7f010009;
        public static final int uiRotateGestures=0x7f01000a;
        public static final int uiScrollGestures=0x7f01000b;
        public static final int uiTiltGestures=0x7f01000c;
        public static final int uiZoomControls=0x7f01000d;
        public static final int uiZoomGestures=0x7f01000e;
        public static final int useViewLifecycle=0x7f01000f;
        public static final int zOrderOnTop=0x7f010010;
    }
    public static final class bool {
        public static final int ga_autoActivityTracking=0x7f090000;
        public static final int ga_reportUncaughtExceptions=0x7f090001;
    }
    public static final class color {
        public static final int Black=0x7f06000b;
        public static final int CLivelabel=0x7f060011;
        public static final int HalfWhite=0x7f06000f;
        public static final int Title=0x7f060013;
        public static final int TrueWhite=0x7f06000e;
        public static final int White=0x7f06000d;
        public static final int Yellow=0x7f060010;
        public static final int common_action_bar_splitter=0x7f060009;
        public static final int common_signin_btn_dark_text_default=0x7f060000;
        public static final int common_signin_btn_dark_text_disabled=0x7f060002;
        public static final int common_signin_btn_dark_text_focused=0x7f060003;
        public static final int common_signin_btn_dark_text_pressed=0x7f060001;
        public static final int common_signin_btn_default_background=0x7f060008;
        public static final int common_signin_btn_light_text_default=0x7f060004;
        public static final int common_signin_btn_light_text_disabled=0x7f060006;
        public static final int common_signin_btn_light_text_focused=0x7f060007;
        public static final int common_signin_btn_light_text_pressed=0x7f060005;
        public static final int common_signin_btn_text_dark=0x7f060019;
        public static final int common_signin_btn_text_light=0x7f06001a;
        public static final int custom_activated=0x7f060016;
        public static final int custom_normal=0x7f060015;
        public static final int detailDescription=0x7f060014;
        public static final int gray=0x7f06000c;
        public static final int leftnav_bar_tab_text_dark=0x7f06001b;
        public static final int leftnav_bar_tab_text_light=0x7f06001c;
        public static final int list_activated=0x7f060018;
        public static final int list_normal=0x7f060017;
        public static final int subTitle=0x7f060012;
        public static final int transparent=0x7f06000a;
    }
    public static final class dimen {
        public static final int button_height_50dp=0x7f0b0024;
        public static final int button_min_width_390dp=0x7f0b0025;
        public static final int button_width_50dp=0x7f0b0023;
        public static final int clive_125sp=0x7f0b0020;
        public static final int clive_14sp=0x7f0b0017;
        public static final int clive_16sp=0x7f0b0018;
        public static final int clive_180sp=0x7f0b0021;
        public static final int clive_185sp=0x7f0b0022;
        public static final int clive_18sp=0x7f0b0019;
        public static final int clive_20sp=0x7f0b001a;
        public static final int clive_21sp=0x7f0b001b;
        public static final int clive_22sp=0x7f0b001c;
        public static final int clive_24sp=0x7f0b001d;
        public static final int clive_28sp=0x7f0b001e;
        public static final int clive_30sp=0x7f0b001f;
        public static final int clive_acctinfo_content=0x7f0b0008;
        public static final int clive_acctinfo_title=0x7f0b0007;
        public static final int clive_default=0x7f0b0003;
        public static final int clive_home_menu=0x7f0b0004;
        public static final int clive_home_tabheader=0x7f0b0006;
        public static final int clive_home_tvname=0x7f0b0005;
        public static final int clive_detail_button=0x7f0b0014;
        public static final int clive_detail_desc=0x7f0b0011;
        public static final int clive_detail_meta=0x7f0b0012;
        public static final int clive_detail_meta_width=0x7f0b0013;
        public static final int clive_detail_subtitle=0x7f0b0010;
        public static final int clive_detail_title=0x7f0b000f;
        public static final int clive_grid_celltitle=0x7f0b000e;
        public static final int clive_grid_channelname=0x7f0b000d;
        public static final int clive_header_subtitle=0x7f0b000a;
        public static final int clive_header_title=0x7f0b0009;
        public static final int clive_listview_content=0x7f0b000c;
        public static final int clive_player_bottonpannel=0x7f0b0016;
        public static final int clive_player_mediatitle=0x7f0b0015;
        public static final int clive_tv_date=0x7f0b000b;
        public static final int left_nav_collapsed_apparent_width=0x7f0b0053;
        public static final int left_nav_collapsed_width=0x7f0b0052;
        public static final int left_nav_expanded_apparent_width=0x7f0b0055;
        public static final int left_nav_expanded_width=0x7f0b0054;
        public static final int left_nav_icon_size=0x7f0b0056;
        public static final int margin_1000dp=0x7f0b0051;
        public static final int margin_100dp=0x7f0b003c;
        public static final int margin_10dp=0x7f0b002c;
        public static final int margin_110dp=0x7f0b003d;
        public static final int margin_118dp=0x7f0b003e;
        public static final int margin_120dp=0x7f0b003f;
        public static final int margin_130dp=0x7f0b0040;
        public static final int margin_148dp=0x7f0b0041;
        public static final int margin_14dp=0x7f0b002d;
        public static final int margin_150dp=0x7f0b0042;
        public static final int margin_15dp=0x7f0b002e;
        public static final int margin_170dp=0x7f0b0043;
        public static final int margin_180dp=0x7f0b0044;
        public static final int margin_185dp=0x7f0b0045;
        public static final int margin_195dp=0x7f0b0046;
        public static final int margin_198dp=0x7f0b0047;
        public static final int margin_1dp=0x7f0b0026;
        public static final int margin_200dp=0x7f0b0048;
        public static final int margin_20dp=0x7f0b002f;
        public static final int margin_220dp=0x7f0b0049;
        public static final int margin_22dp=0x7f0b0030;
        public static final int margin_250sp=0x7f0b004a;
        public static final int margin_25dp=0x7f0b0031;
        public static final int margin_2dp=0x7f0b0027;
        public static final int margin_300dp=0x7f0b004b;
        public static final int margin_30dp=0x7f0b0032;
        public static final int margin_32dp=0x7f0b0033;
        public static final int margin_35dp=0x7f0b0034;
        public static final int margin_390dp=0x7f0b004c;
        public static final int margin_3dp=0x7f0b0028;
        public static final int margin_40dp=0x7f0b0035;
        public static final int margin_44dp=0x7f0b0036;
        public static final int margin_468dp=0x7f0b004d;
        public static final int margin_4dp=0x7f0b0029;
        public static final int margin_50dp=0x7f0b0037;
        public static final int margin_5dp=0x7f0b002a;
        public static final int margin_60dp=0x7f0b0038;
        public static final int margin_700dp=0x7f0b004e;
        public static final int margin_70dp=0x7f0b0039;
        public static final int margin_728dp=0x7f0b004f;
        public static final int margin_75dp=0x7f0b003a;
        public static final int margin_7dp=0x7f0b002b;
        public static final int margin_900dp=0x7f0b0050;
        public static final int margin_90dp=0x7f0b003b;
        public static final int padding_large=0x7f0b0002;
        public static final int padding_medium=0x7f0b0001;
        public static final int padding_small=0x7f0b0000;
        public static final int title_bar_apparent_height=0x7f0b0058;
        public static final int title_bar_height=0x7f0b0057;
    }
    public static final class drawable {
        public static final int background_channel_list=0x7f020000;
        public static final int background_channel_list_obs=0x7f020001;
        public static final int background_double_shade=0x7f020002;
        public static final int background_gray=0x7f020003;
        public static final int background_mainmenu_bar=0x7f020004;
        public static final int background_rounded_drakgray=0x7f020005;
        public static final int banner=0x7f020006;
        public static final int blank_pixel=0x7f020007;
        public static final int btn_black=0x7f020008;
        public static final int btn_black_text=0x7f020009;
        public static final int btn_deep_orange=0x7f02000a;
        public static final int btn_deep_orange_square=0x7f02000b;
        public static final int btn_deep_orange_text=0x7f02000c;
        public static final int btn_general=0x7f02000d;
        public static final int btn_yellow=0x7f02000e;
        public static final int btn_yellow_text=0x7f02000f;
        public static final int channel_720_bg=0x7f020010;
        public static final int channel_720_selected=0x7f020011;
        public static final int channel_720_selected_potrait2=0x7f020012;
        public static final int channel_highlighter=0x7f020013;
        public static final int channel_highlighter_small=0x7f020014;
        public static final int channel_list_bg=0x7f020015;
        public static final int common_signin_btn_icon_dark=0x7f020016;
        public static final int common_signin_btn_icon_disabled_dark=0x7f020017;
        public static final int common_signin_btn_icon_disabled_focus_dark=0x7f020018;
        public static final int common_signin_btn_icon_disabled_focus_light=0x7f020019;
        public static final int common_signin_btn_icon_disabled_light=0x7f02001a;
        public static final int common_signin_btn_icon_focus_dark=0x7f02001b;
        public static final int common_signin_btn_icon_focus_light=0x7f02001c;
        public static final int common_signin_btn_icon_light=0x7f02001d;
        public static final int common_signin_btn_icon_normal_dark=0x7f02001e;
        public static final int common_signin_btn_icon_normal_light=0x7f02001f;
        public static final int common_signin_btn_icon_pressed_dark=0x7f020020;
        public static final int common_signin_btn_icon_pressed_light=0x7f020021;
        public static final int common_signin_btn_text_dark=0x7f020022;
        public static final int common_signin_btn_text_disabled_dark=0x7f020023;
        public static final int common_signin_btn_text_disabled_focus_dark=0x7f020024;
        public static final int common_signin_btn_text_disabled_focus_light=0x7f020025;
        public static final int common_signin_btn_text_disabled_light=0x7f020026;
        public static final int common_signin_btn_text_focus_dark=0x7f020027;
        public static final int common_signin_btn_text_focus_light=0x7f020028;
        public static final int common_signin_btn_text_light=0x7f020029;
        public static final int common_signin_btn_text_normal_dark=0x7f02002a;
        public static final int common_signin_btn_text_normal_light=0x7f02002b;
        public static final int common_signin_btn_text_pressed_dark=0x7f02002c;
        public static final int common_signin_btn_text_pressed_light=0x7f02002d;
        public static final int custom=0x7f02002e;
        public static final int footer_repeat=0x7f02002f;
        public static final int highlight=0x7f020030;
        public static final int ic_action_search=0x7f020031;
        public static final int ic_clive=0x7f020032;
        public static final int ic_fri_focused=0x7f020033;
        public static final int ic_fri_normal=0x7f020034;
        public static final int ic_fri_selected=0x7f020035;
        public static final int ic_livetv_blk_720=0x7f020036;
        public static final int ic_livetv_focused_720=0x7f020037;
        public static final int ic_livetv_normal_720=0x7f020038;
        public static final int ic_livetv_og_720=0x7f020039;
        public static final int ic_livetv_selected_720=0x7f02003a;
        public static final int ic_media_pause=0x7f02003b;
        public static final int ic_media_play=0x7f02003c;
        public static final int ic_menu_search=0x7f02003d;
        public static final int ic_mon_focused=0x7f02003e;
        public static final int ic_mon_normal=0x7f02003f;
        public static final int ic_mon_selected=0x7f020040;
        public static final int ic_movie_blk_720=0x7f020041;
        public static final int ic_movie_focused=0x7f020042;
        public static final int ic_movie_normal=0x7f020043;
        public static final int ic_movie_og_720=0x7f020044;
        public static final int ic_movie_selected=0x7f020045;
        public static final int ic_music_blk_720=0x7f020046;
        public static final int ic_music_focused=0x7f020047;
        public static final int ic_music_normal=0x7f020048;
        public static final int ic_music_og_720=0x7f020049;
        public static final int ic_music_selected=0x7f02004a;
        public static final int ic_ondemand_focused=0x7f02004b;
        public static final int ic_ondemand_normal=0x7f02004c;
        public static final int ic_ondemand_selected=0x7f02004d;
        public static final int ic_plusone_medium_off_client=0x7f02004e;
        public static final int ic_plusone_small_off_client=0x7f02004f;
        public static final int ic_plusone_standard_off_client=0x7f020050;
        public static final int ic_plusone_tall_off_client=0x7f020051;
        public static final int ic_recent_blk=0x7f020052;
        public static final int ic_recent_focused=0x7f020053;
        public static final int ic_recent_normal=0x7f020054;
        public static final int ic_recent_og=0x7f020055;
        public static final int ic_recent_selected=0x7f020056;
        public static final int ic_sat_focused=0x7f020057;
        public static final int ic_sat_normal=0x7f020058;
        public static final int ic_sat_selected=0x7f020059;
        public static final int ic_settings_blk_720=0x7f02005a;
        public static final int ic_settings_focused=0x7f02005b;
        public static final int ic_settings_normal=0x7f02005c;
        public static final int ic_settings_og_720=0x7f02005d;
        public static final int ic_settings_selected=0x7f02005e;
        public static final int ic_sun_focused=0x7f02005f;
        public static final int ic_sun_normal=0x7f020060;
        public static final int ic_sun_selected=0x7f020061;
        public static final int ic_thu_focused=0x7f020062;
        public static final int ic_thu_normal=0x7f020063;
        public static final int ic_thu_selected=0x7f020064;
        public static final int ic_tue_focused=0x7f020065;
        public static final int ic_tue_normal=0x7f020066;
        public static final int ic_tue_selected=0x7f020067;
        public static final int ic_wed_focused=0x7f020068;
        public static final int ic_wed_normal=0x7f020069;
        public static final int ic_wed_selected=0x7f02006a;
        public static final int img_channel_reflection=0x7f02006b;
        public static final int leftnav_bar_background_dark=0x7f02006c;
        public static final int leftnav_bar_background_light=0x7f02006d;
        public static final int leftnav_bar_home_up=0x7f02006e;
        public static final int leftnav_bar_item_background_dark=0x7f02006f;
        public static final int leftnav_bar_item_background_focused_dark=0x7f020070;
        public static final int leftnav_bar_item_background_focused_light=0x7f020071;
        public static final int leftnav_bar_item_background_light=0x7f020072;
        public static final int leftnav_bar_item_background_pressed_dark=0x7f020073;
        public static final int leftnav_bar_item_background_pressed_light=0x7f020074;
        public static final int leftnav_bar_item_background_selected_dark=0x7f020075;
        public static final int leftnav_bar_item_background_selected_focused_dark=0x7f020076;
        public static final int leftnav_bar_item_background_selected_focused_light=0x7f020077;
        public static final int leftnav_bar_item_background_selected_light=0x7f020078;
        public static final int leftnav_bar_menu_background_bottom_dark=0x7f020079;
        public static final int leftnav_bar_menu_background_bottom_light=0x7f02007a;
        public static final int leftnav_bar_menu_background_top_dark=0x7f02007b;
        public static final int leftnav_bar_menu_background_top_light=0x7f02007c;
        public static final int leftnav_bar_option_icon_dark=0x7f02007d;
        public static final int leftnav_bar_option_icon_focused_dark=0x7f02007e;
        public static final int leftnav_bar_option_icon_focused_light=0x7f02007f;
        public static final int leftnav_bar_option_icon_light=0x7f020080;
        public static final int leftnav_bar_option_icon_normal_dark=0x7f020081;
        public static final int leftnav_bar_option_icon_normal_light=0x7f020082;
        public static final int leftnav_bar_tab_separator_dark=0x7f020083;
        public static final int leftnav_bar_tab_separator_light=0x7f020084;
        public static final int logo_clive_boot_small=0x7f020085;
        public static final int logo_clive_hd=0x7f020086;
        public static final int progress_bar_states=0x7f020087;
        public static final int ratingbar=0x7f020088;
        public static final int selectable_channelitem_720=0x7f020089;
        public static final int selectable_potrait=0x7f02008a;
        public static final int selectable_text=0x7f02008b;
        public static final int spinner_item_background=0x7f02008c;
        public static final int spinner_list_item_background=0x7f02008d;
        public static final int star_empty_32x32=0x7f02008e;
        public static final int star_empty_32x32_gray=0x7f02008f;
        public static final int star_full_32x32=0x7f020090;
        public static final int star_half_full_32x32=0x7f020091;
        public static final int stub=0x7f020092;
        public static final int tab_bg_selected=0x7f020093;
        public static final int tab_bg_selector2=0x7f020094;
        public static final int tab_bg_unselected=0x7f020095;
        public static final int tab_c_focused=0x7f020096;
        public static final int tab_deep_orange_square=0x7f020097;
        public static final int tab_divider=0x7f020098;
        public static final int tab_left_day_of_week=0x7f020099;
        public static final int tab_left_live_tv=0x7f02009a;
        public static final int tab_left_movies=0x7f02009b;
        public static final int tab_left_on_demand=0x7f02009c;
        public static final int tab_left_recent=0x7f02009d;
        public static final int tab_left_settings=0x7f02009e;
    }
    public static final class id {
        public static final int Header_fragment=0x7f0e0005;
        public static final int Header_fragment2=0x7f0e0010;
        public static final int HomeContent=0x7f0e0007;
        public static final int LODButton=0x7f0e0052;
        public static final int MainMenu_fragment=0x7f0e0006;
        public static final int SettingsContent=0x7f0e0012;
        public static final int SplashImageView=0x7f0e0093;
        public static final int SplashStatus=0x7f0e0094;
        public static final int SubMenu_fragment=0x7f0e0011;
        public static final int TVShowContent=0x7f0e0013;
        public static final int TheSplashLayout=0x7f0e0092;
        public static final int action_bar_home=0x7f0e0067;
        public static final int bottom_panel=0x7f0e0086;
        public static final int btnCheckUpdates=0x7f0e004b;
        public static final int btnClearCache=0x7f0e004c;
        public static final int btnLogin=0x7f0e0020;
        public static final int btnRegister=0x7f0e000e;
        public static final int buttonsPanel=0x7f0e004f;
        public static final int channelList_GridView=0x7f0e0029;
        public static final int dateLbl=0x7f0e005f;
        public static final int dialog_rate_this_button=0x7f0e0018;
        public static final int dialog_rate_this_text1=0x7f0e0016;
        public static final int durationLbl=0x7f0e0062;
        public static final int empty_id=0x7f0e0089;
        public static final int footer=0x7f0e000a;
        public static final int genreLbl=0x7f0e005d;
        public static final int gridChannelListCell=0x7f0e002a;
        public static final int gridShowListCell=0x7f0e0030;
        public static final int grid_channelList_channelThumbnail=0x7f0e002b;
        public static final int grid_channelList_title=0x7f0e002d;
        public static final int grid_channelList_title_Panel=0x7f0e002c;
        public static final int header=0x7f0e0009;
        public static final int header_img_banner=0x7f0e001b;
        public static final int header_subtitle=0x7f0e001a;
        public static final int header_title=0x7f0e0019;
        public static final int home=0x7f0e0068;
        public static final int hybrid=0x7f0e0000;
        public static final int icon=0x7f0e006a;
        public static final int image=0x7f0e0038;
        public static final int jwplayer=0x7f0e0014;
        public static final int layout_accountinfo_DevicesHeader=0x7f0e0041;
        public static final int layout_accountinfo_Uname=0x7f0e003e;
        public static final int layout_accountinfo_email=0x7f0e0040;
        public static final int layout_accountinfo_lblDevicesHeader=0x7f0e0042;
        public static final int layout_accountinfo_lblUname=0x7f0e003d;
        public static final int layout_accountinfo_lblemail=0x7f0e003f;
        public static final int layout_accountinfo_listview=0x7f0e0043;
        public static final int layout_progressbar=0x7f0e0044;
        public static final int layout_sysinfo_deviceID=0x7f0e0047;
        public static final int layout_sysinfo_lblAppNameText=0x7f0e0046;
        public static final int layout_sysinfo_lblAppname=0x7f0e0045;
        public static final int layout_sysinfo_sw_deviceIDText=0x7f0e0048;
        public static final int layout_sysinfo_sw_versionName=0x7f0e0049;
        public static final int layout_sysinfo_sw_versionNameText=0x7f0e004a;
        public static final int lblPwd=0x7f0e001e;
        public static final int lblUname=0x7f0e001c;
        public static final int leftPanel=0x7f0e004d;
        public static final int left_icon=0x7f0e006f;
        public static final int left_nav=0x7f0e006e;
        public static final int leftnav_bar_tab=0x7f0e006d;
        public static final int link_to_login=0x7f0e000f;
        public static final int link_to_register=0x7f0e0021;
        public static final int listViewLiveTVCell=0x7f0e007a;
        public static final int list_devices=0x7f0e0075;
        public static final int list_devices_deviceID=0x7f0e0076;
        public static final int list_devices_deviceName=0x7f0e0077;
        public static final int list_devices_deviceStatus=0x7f0e0079;
        public static final int list_devices_deviceType=0x7f0e0078;
        public static final int liveTVList_Container=0x7f0e002e;
        public static final int liveTVList_GridView=0x7f0e002f;
        public static final int livechannels_listview=0x7f0e008f;
        public static final int livechannels_panel=0x7f0e008e;
        public static final int loginButton=0x7f0e0055;
        public static final int main=0x7f0e0066;
        public static final int mediaDateLbl=0x7f0e0082;
        public static final int mediaNetworkLbl=0x7f0e0081;
        public static final int mediaTitle=0x7f0e0080;
        public static final int media_thumb=0x7f0e007e;
        public static final int menu=0x7f0e006c;
        public static final int menu_settings=0x7f0e0098;
        public static final int myFavShows_gallery=0x7f0e0037;
        public static final int name=0x7f0e0091;
        public static final int networkLbl=0x7f0e005b;
        public static final int none=0x7f0e0001;
        public static final int normal=0x7f0e0002;
        public static final int output=0x7f0e0015;
        public static final int picture=0x7f0e0090;
        public static final int playButton=0x7f0e0050;
        public static final int playTime=0x7f0e008b;
        public static final int playpausemedia=0x7f0e008a;
        public static final int previewButton=0x7f0e0053;
        public static final int previewTitle=0x7f0e0084;
        public static final int preview_panel=0x7f0e0083;
        public static final int progress_circular=0x7f0e0071;
        public static final int progress_horizontal=0x7f0e0073;
        public static final int purchVODButton=0x7f0e0056;
        public static final int radio_group_timezone=0x7f0e0027;
        public static final int rateThisButton=0x7f0e0057;
        public static final int ratingLbl=0x7f0e0061;
        public static final int reg_email=0x7f0e000c;
        public static final int reg_fullname=0x7f0e000b;
        public static final int reg_password=0x7f0e000d;
        public static final int resumeButton=0x7f0e0051;
        public static final int right_icon=0x7f0e0072;
        public static final int satellite=0x7f0e0003;
        public static final int scrollingTicker=0x7f0e0008;
        public static final int search=0x7f0e0099;
        public static final int search_control_panel=0x7f0e0023;
        public static final int search_fragment=0x7f0e0022;
        public static final int search_view=0x7f0e0025;
        public static final int showThumbnail=0x7f0e0031;
        public static final int shown_options=0x7f0e006b;
        public static final int showsList_Container=0x7f0e0034;
        public static final int showsList_GridView=0x7f0e0035;
        public static final int showsList_GridView_Potrait=0x7f0e0036;
        public static final int submitSelection=0x7f0e0028;
        public static final int subscribeButton=0x7f0e0054;
        public static final int subtitle=0x7f0e0070;
        public static final int surface=0x7f0e007c;
        public static final int tabcontent2=0x7f0e003c;
        public static final int tabhost2=0x7f0e003a;
        public static final int tabs2=0x7f0e003b;
        public static final int tabsDivider=0x7f0e0039;
        public static final int tabsLayout=0x7f0e0095;
        public static final int tabsText=0x7f0e0096;
        public static final int terrain=0x7f0e0004;
        public static final int text=0x7f0e0024;
        public static final int text_panel=0x7f0e0032;
        public static final int timeline=0x7f0e008c;
        public static final int timezoneLayout=0x7f0e0026;
        public static final int title=0x7f0e0033;
        public static final int title_container=0x7f0e0074;
        public static final int topBtn=0x7f0e007b;
        public static final int top_panel=0x7f0e007d;
        public static final int top_panel2=0x7f0e007f;
        public static final int totalTime=0x7f0e008d;
        public static final int trackStatus=0x7f0e0085;
        public static final int trackStatusText=0x7f0e0087;
        public static final int trickView=0x7f0e0088;
        public static final int txtPwd=0x7f0e001f;
        public static final int txtUname=0x7f0e001d;
        public static final int up=0x7f0e0069;
        public static final int videoDate=0x7f0e0060;
        public static final int videoDescription=0x7f0e005a;
        public static final int videoDuration=0x7f0e0063;
        public static final int videoGenre=0x7f0e005e;
        public static final int videoInfoPanel=0x7f0e0058;
        public static final int videoNetwork=0x7f0e005c;
        public static final int videoPoster=0x7f0e004e;
        public static final int videoRating=0x7f0e0017;
        public static final int videoTitle=0x7f0e0059;
        public static final int videoViews=0x7f0e0065;
        public static final int viewsLbl=0x7f0e0064;
        public static final int webView1=0x7f0e0097;
    }
    public static final class integer {
        public static final int google_play_services_version=0x7f080000;
    }
    public static final class layout {
        public static final int activity_home=0x7f030000;
        public static final int activity_receiver=0x7f030001;
        public static final int activity_register=0x7f030002;
        public static final int activity_settings=0x7f030003;
        public static final int activity_tvshows=0x7f030004;
        public static final int ad_jw_media_player=0x7f030005;
        public static final int banner=0x7f030006;
        public static final int dialog_rate_this=0x7f030007;
        public static final int footer_repeat=0x7f030008;
        public static final int fragment_header=0x7f030009;
        public static final int fragment_login=0x7f03000a;
        public static final int fragment_search_results=0x7f03000b;
        public static final int fragment_timezone=0x7f03000c;
        public static final int grid_channellist=0x7f03000d;
        public static final int grid_channellist_cell=0x7f03000e;
        public static final int grid_live_tv_list=0x7f03000f;
        public static final int grid_showlist_cell=0x7f030010;
        public static final int grid_showlist_cell_potrait=0x7f030011;
        public static final int grid_showslist=0x7f030012;
        public static final int grid_showslist_obs=0x7f030013;
        public static final int grid_showslist_potrait=0x7f030014;
        public static final int header_gradient=0x7f030015;
        public static final int homecontent_view=0x7f030016;
        public static final int item=0x7f030017;
        public static final int item_grid_image=0x7f030018;
        public static final int languages_tab=0x7f030019;
        public static final int languages_tab2=0x7f03001a;
        public static final int layout_account_info=0x7f03001b;
        public static final int layout_empty_page=0x7f03001c;
        public static final int layout_network_status=0x7f03001d;
        public static final int layout_preference=0x7f03001e;
        public static final int layout_progress_bar=0x7f03001f;
        public static final int layout_sys_info=0x7f030020;
        public static final int layout_video_details=0x7f030021;
        public static final int left_nav=0x7f030022;
        public static final int leftnav_bar_home=0x7f030023;
        public static final int leftnav_bar_option=0x7f030024;
        public static final int leftnav_bar_options=0x7f030025;
        public static final int leftnav_bar_spinner=0x7f030026;
        public static final int leftnav_bar_tab=0x7f030027;
        public static final int leftnav_bar_tabs=0x7f030028;
        public static final int leftnav_bar_textonly_tab=0x7f030029;
        public static final int leftnav_bar_textonly_view=0x7f03002a;
        public static final int lib_left_nav=0x7f03002b;
        public static final int lib_title_bar=0x7f03002c;
        public static final int lib_title_container=0x7f03002d;
        public static final int list_deviceslist=0x7f03002e;
        public static final int list_deviceslist_header=0x7f03002f;
        public static final int list_livetv_cell=0x7f030030;
        public static final int login=0x7f030031;
        public static final int media_player=0x7f030032;
        public static final int media_player2=0x7f030033;
        public static final int register=0x7f030034;
        public static final int spinner_item=0x7f030035;
        public static final int splashscreen=0x7f030036;
        public static final int tab_layout=0x7f030037;
        public static final int tabs_bg=0x7f030038;
        public static final int webview=0x7f030039;
    }
    public static final class menu {
        public static final int activity_clive_main=0x7f0d0000;
        public static final int activity_home=0x7f0d0001;
        public static final int activity_login=0x7f0d0002;
        public static final int activity_main=0x7f0d0003;
        public static final int activity_receiver=0x7f0d0004;
        public static final int activity_register=0x7f0d0005;
        public static final int activity_self_install=0x7f0d0006;
        public static final int activity_settings=0x7f0d0007;
        public static final int activity_tvshows=0x7f0d0008;
        public static final int search_menu=0x7f0d0009;
    }
    public static final class string {
        public static final int KEY_AUTO_EXPAND_PREF=0x7f07003c;
        public static final int KEY_DEV_MODE_PREF=0x7f07003b;
        public static final int KEY_EULA_ACCEPTED_PREF=0x7f070038;
        public static final int KEY_GEN_CATEGORY=0x7f070037;
        public static final int KEY_LANG_PREF=0x7f070039;
        public static final int KEY_TIME_ZONE_PREF=0x7f07003a;
        public static final int UrlWebSite=0x7f070021;
        public static final int apk_name=0x7f07001c;
        public static final int app_name=0x7f07001b;
        public static final int auth_client_needs_enabling_title=0x7f070015;
        public static final int auth_client_needs_installation_title=0x7f070016;
        public static final int auth_client_needs_update_title=0x7f070017;
        public static final int auth_client_play_services_err_notification_msg=0x7f070018;
        public static final int auth_client_requested_by_msg=0x7f070019;
        public static final int auth_client_using_bad_version_title=0x7f070014;
        public static final int btn_lod=0x7f070036;
        public static final int btn_login=0x7f070032;
        public static final int btn_play=0x7f07002e;
        public static final int btn_preview=0x7f070031;
        public static final int btn_puchVOD=0x7f070034;
        public static final int btn_rateThis=0x7f070035;
        public static final int btn_resume=0x7f070030;
        public static final int btn_start_over=0x7f07002f;
        public static final int btn_subscribe=0x7f070033;
        public static final int common_google_play_services_enable_button=0x7f070006;
        public static final int common_google_play_services_enable_text=0x7f070005;
        public static final int common_google_play_services_enable_title=0x7f070004;
        public static final int common_google_play_services_install_button=0x7f070003;
        public static final int common_google_play_services_install_text_phone=0x7f070001;
        public static final int common_google_play_services_install_text_tablet=0x7f070002;
        public static final int common_google_play_services_install_title=0x7f070000;
        public static final int common_google_play_services_invalid_account_text=0x7f07000c;
        public static final int common_google_play_services_invalid_account_title=0x7f07000b;
        public static final int common_google_play_services_network_error_text=0x7f07000a;
        public static final int common_google_play_services_network_error_title=0x7f070009;
        public static final int common_google_play_services_unknown_issue=0x7f07000d;
        public static final int common_google_play_services_unsupported_date_text=0x7f070010;
        public static final int common_google_play_services_unsupported_text=0x7f07000f;
        public static final int common_google_play_services_unsupported_title=0x7f07000e;
        public static final int common_google_play_services_update_button=0x7f070011;
        public static final int common_google_play_services_update_text=0x7f070008;
        public static final int common_google_play_services_update_title=0x7f070007;
        public static final int common_signin_button_text=0x7f070012;
        public static final int common_signin_button_text_long=0x7f070013;
        public static final int empty_string=0x7f07002d;
        public static final int ga_trackingId=0x7f07001a;
        public static final int guest_viewership_exceeded=0x7f070048;
        public static final int info_network_status=0x7f07003f;
        public static final int lib_leftnav_bar_option_label=0x7f070045;
        public static final int menu_item_search_action_hint=0x7f070043;
        public static final int menu_item_search_action_menu_text=0x7f070044;
        public static final int menu_search=0x7f07001f;
        public static final int menu_settings=0x7f07001e;
        public static final int network_outage=0x7f070046;
        public static final int new_register=0x7f070040;
        public static final int packageName=0x7f07001d;
        public static final int recent_content_notfound=0x7f07004a;
        public static final int search_hint=0x7f070042;
        public static final int search_label=0x7f070041;
        public static final int server_not_responding=0x7f070047;
        public static final int title_activity_home=0x7f070024;
        public static final int title_activity_jwplayeractivity=0x7f07002b;
        public static final int title_activity_login=0x7f070027;
        public static final int title_activity_main=0x7f070020;
        public static final int title_activity_receiver=0x7f07003e;
        public static final int title_activity_register=0x7f070029;
        public static final int title_activity_self_install=0x7f07003d;
        public static final int title_activity_settings=0x7f070026;
        public static final int title_activity_splash=0x7f070028;
        public static final int title_activity_tvshows=0x7f070025;
        public static final int title_activity_webview=0x7f07002a;
        public static final int title_fragment_search=0x7f07002c;
        public static final int title_homemenu_detail=0x7f070022;
        public static final int title_homemenu_list=0x7f070023;
        public static final int unknown_error=0x7f070049;
    }
    public static final class style {
        public static final int AppTheme=0x7f0c001a;
        public static final int ButtonDeepOrange=0x7f0c0021;
        public static final int CLiveButtonZ=0x7f0c001e;
        public static final int CLiveDialogButton=0x7f0c0020;
        public static final int CLiveLabelContainer=0x7f0c0023;
        public static final int CLiveListView=0x7f0c0027;
        public static final int CLiveNormalButton=0x7f0c001f;
        public static final int FullHeightDialog=0x7f0c0028;
        public static final int ListNoSelector=0x7f0c001d;
        public static final int MediaButton=0x7f0c0022;
        public static final int SplashScreen=0x7f0c001b;
        public static final int SplashScreenAnimation=0x7f0c001c;
        public static final int SysInfoFont=0x7f0c0025;
        public static final int SysInfoFont_Data=0x7f0c0026;
        public static final int SysInfoHeader=0x7f0c0024;
        public static final int TextAppearance=0x7f0c0002;
        public static final int TextAppearance_ActionBar_Subtitle=0x7f0c0005;
        public static final int TextAppearance_ActionBar_Title=0x7f0c0004;
        public static final int Widget=0x7f0c0001;
        public static final int Widget_ActionBar=0x7f0c0003;
        public static final int Widget_ActionBarView_TabBar=0x7f0c0006;
        public static final int Widget_ActionBarView_TabText=0x7f0c0008;
        public static final int Widget_ActionBarView_TabView=0x7f0c0007;
        public static final int Widget_ActionButton=0x7f0c0009;
        public static final int Widget_ActionButton_Overflow=0x7f0c000a;
        public static final int Widget_ActionButton_Overflow_Text=0x7f0c000b;
        public static final int Widget_Holo_ActionBar=0x7f0c000c;
        public static final int Widget_Holo_ActionBarView_TabBar=0x7f0c000d;
        public static final int Widget_Holo_ActionBarView_TabText=0x7f0c000f;
        public static final int Widget_Holo_ActionBarView_TabView=0x7f0c000e;
        public static final int Widget_Holo_ActionButton=0x7f0c0010;
        public static final int Widget_Holo_ActionButton_Overflow=0x7f0c0011;
        public static final int Widget_Holo_ActionButton_Overflow_Text=0x7f0c0012;
        public static final int Widget_Holo_Light_ActionBar=0x7f0c0013;
        public static final int Widget_Holo_Light_ActionBarView_TabBar=0x7f0c0014;
        public static final int Widget_Holo_Light_ActionBarView_TabText=0x7f0c0016;
        public static final int Widget_Holo_Light_ActionBarView_TabView=0x7f0c0015;
        public static final int Widget_Holo_Light_ActionButton=0x7f0c0017;
        public static final int Widget_Holo_Light_ActionButton_Overflow=0x7f0c0018;
        public static final int Widget_Holo_Light_ActionButton_Overflow_Text=0x7f0c0019;
        public static final int WithTitle=0x7f0c0000;
    }
    public static final class styleable {
        /** Attributes that can be used with a AdsAttrs.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #AdsAttrs_adSize tv.channelLive.googtv:adSize}</code></td><td></td></tr>
           <tr><td><code>{@link #AdsAttrs_adSizes tv.channelLive.googtv:adSizes}</code></td><td></td></tr>
           <tr><td><code>{@link #AdsAttrs_adUnitId tv.channelLive.googtv:adUnitId}</code></td><td></td></tr>
           </table>
           @see #AdsAttrs_adSize
           @see #AdsAttrs_adSizes
           @see #AdsAttrs_adUnitId
         */
        public static final int[] AdsAttrs={
            0x7f010000, 0x7f010001, 0x7f010002
        };
        /**
          <p>This symbol is the offset where the {@link tv.channelLive.googtv.R.attr#adSize}
          attribute's value can be found in the {@link #AdsAttrs} array.
          @attr name tv.channelLive.googtv:adSize
        */
        public static final int AdsAttrs_adSize=0;
        /**
          <p>This symbol is the offset where the {@link tv.channelLive.googtv.R.attr#adSizes}
          attribute's value can be found in the {@link #AdsAttrs} array.
          @attr name tv.channelLive.googtv:adSizes
        */
        public static final int AdsAttrs_adSizes=1;
        /**
          <p>This symbol is the offset where the {@link tv.channelLive.googtv.R.attr#adUnitId}
          attribute's value can be found in the {@link #AdsAttrs} array.
          @attr name tv.channelLive.googtv:adUnitId
        */
        public static final int AdsAttrs_adUnitId=2;
        /** Attributes that can be used with a HelloGallery.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #HelloGallery_android_galleryItemBackground android:galleryItemBackground}</code></td><td></td></tr>
           </table>
           @see #HelloGallery_android_galleryItemBackground
         */
        public static final int[] HelloGallery={
            0x0101004c
        };
        /**
          <p>This symbol is the offset where the {@link android.R.attr#galleryItemBackground}
          attribute's value can be found in the {@link #HelloGallery} array.
          @attr name android:galleryItemBackground
        */
        public static final int HelloGallery_android_galleryItemBackground=0;
        /** Attributes that can be used with a MapAttrs.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #MapAttrs_cameraBearing tv.channelLive.googtv:cameraBearing}</code></td><td></td></tr>
           <tr><td><code>{@link #MapAttrs_cameraTargetLat tv.channelLive.googtv:cameraTargetLat}</code></td><td></td></tr>
           <tr><td><code>{@link #MapAttrs_cameraTargetLng tv.channelLive.googtv:cameraTargetLng}</code></td><td></td></tr>
           <tr><td><code>{@link #MapAttrs_cameraTilt tv.channelLive.googtv:cameraTilt}</code></td><td></td></tr>
           <tr><td><code>{@link #MapAttrs_cameraZoom tv.channelLive.googtv:cameraZoom}</code></td><td></td></tr>
           <tr><td><code>{@link #MapAttrs_mapType tv.channelLive.googtv:mapType}</code></td><td></td></tr>
           <tr><td><code>{@link #MapAttrs_uiCompass tv.channelLive.googtv:uiCompass}</code></td><td></td></tr>
           <tr><td><code>{@link #MapAttrs_uiRotateGestures tv.channelLive.googtv:uiRotateGestures}</code></td><td></td></tr>
           <tr><td><code>{@link #MapAttrs_uiScrollGestures tv.channelLive.googtv:uiScrollGestures}</code></td><td></td></tr>
           <tr><td><code>{@link #MapAttrs_uiTiltGestures tv.channelLive.googtv:uiTiltGestures}</code></td><td></td></tr>
           <tr><td><code>{@link #MapAttrs_uiZoomControls tv.channelLive.googtv:uiZoomControls}</code></td><td></td></tr>
           <tr><td><code>{@link #MapAttrs_uiZoomGestures tv.channelLive.googtv:uiZoomGestures}</code></td><td></td></tr>
           <tr><td><code>{@link #MapAttrs_useViewLifecycle tv.channelLive.googtv:useViewLifecycle}</code></td><td></td></tr>
           <tr><td><code>{@link #MapAttrs_zOrderOnTop tv.channelLive.googtv:zOrderOnTop}</code></td><td></td></tr>
           </table>
           @see #MapAttrs_cameraBearing
           @see #MapAttrs_cameraTargetLat
           @see #MapAttrs_cameraTargetLng
           @see #MapAttrs_cameraTilt
           @see #MapAttrs_cameraZoom
           @see #MapAttrs_mapType
           @see #MapAttrs_uiCompass
           @see #MapAttrs_uiRotateGestures
           @see #MapAttrs_uiScrollGestures
           @see #MapAttrs_uiTiltGestures
           @see #MapAttrs_uiZoomControls
           @see #MapAttrs_uiZoomGestures
           @see #MapAttrs_useViewLifecycle
           @see #MapAttrs_zOrderOnTop
         */
        public static final int[] MapAttrs={
            0x7f010003, 0x7f010004, 0x7f010005, 0x7f010006,
            0x7f010007, 0x7f010008, 0x7f010009, 0x7f01000a,
            0x7f01000b, 0x7f01000c, 0x7f01000d, 0x7f01000e,
            0x7f01000f, 0x7f010010
        };
        /**
          <p>This symbol is the offset where the {@link tv.channelLive.googtv.R.attr#cameraBearing}
          attribute's value can be found in the {@link #MapAttrs} array.
          @attr name tv.channelLive.googtv:cameraBearing
        */
        public static final int MapAttrs_cameraBearing=1;
        /**
          <p>This symbol is the offset where the {@link tv.channelLive.googtv.R.attr#cameraTargetLat}
          attribute's value can be found in the {@link #MapAttrs} array.
          @attr name tv.channelLive.googtv:cameraTargetLat
        */
        public static final int MapAttrs_cameraTargetLat=2;
        /**
          <p>This symbol is the offset where the {@link tv.channelLive.googtv.R.attr#cameraTargetLng}
          attribute's value can be found in the {@link #MapAttrs} array.
          @attr name tv.channelLive.googtv:cameraTargetLng
        */
        public static final int MapAttrs_cameraTargetLng=3;
        /**
          <p>This symbol is the offset where the {@link tv.channelLive.googtv.R.attr#cameraTilt}
          attribute's value can be found in the {@link #MapAttrs} array.
          @attr name tv.channelLive.googtv:cameraTilt
        */
        public static final int MapAttrs_cameraTilt=4;
        /**
          <p>This symbol is the offset where the {@link tv.channelLive.googtv.R.attr#cameraZoom}
          attribute's value can be found in the {@link #MapAttrs} array.
          @attr name tv.channelLive.googtv:cameraZoom
        */
        public static final int MapAttrs_cameraZoom=5;
        /**
          <p>This symbol is the offset where the {@link tv.channelLive.googtv.R.attr#mapType}
          attribute's value can be found in the {@link #MapAttrs} array.
          @attr name tv.channelLive.googtv:mapType
        */
        public static final int MapAttrs_mapType=0;
        /**
          <p>This symbol is the offset where the {@link tv.channelLive.googtv.R.attr#uiCompass}
          attribute's value can be found in the {@link #MapAttrs} array.
          @attr name tv.channelLive.googtv:uiCompass
        */
        public static final int MapAttrs_uiCompass=6;
        /**
          <p>This symbol is the offset where the {@link tv.channelLive.googtv.R.attr#uiRotateGestures}
          attribute's value can be found in the {@link #MapAttrs} array.
          @attr name tv.channelLive.googtv:uiRotateGestures
        */
        public static final int MapAttrs_uiRotateGestures=7;
        /**
          <p>This symbol is the offset where the {@link tv.channelLive.googtv.R.attr#uiScrollGestures}
          attribute's value can be found in the {@link #MapAttrs} array.
          @attr name tv.channelLive.googtv:uiScrollGestures
        */
        public static final int MapAttrs_uiScrollGestures=8;
        /**
          <p>This symbol is the offset where the {@link tv.channelLive.googtv.R.attr#uiTiltGestures}
          attribute's value can be found in the {@link #MapAttrs} array.
          @attr name tv.channelLive.googtv:uiTiltGestures
        */
        public static final int MapAttrs_uiTiltGestures=9;
        /**
          <p>This symbol is the offset where the {@link tv.channelLive.googtv.R.attr#uiZoomControls}
          attribute's value can be found in the {@link #MapAttrs} array.
          @attr name tv.channelLive.googtv:uiZoomControls
        */
        public static final int MapAttrs_uiZoomControls=10;
        /**
          <p>This symbol is the offset where the {@link tv.channelLive.googtv.R.attr#uiZoomGestures}
          attribute's value can be found in the {@link #MapAttrs} array.
          @attr name tv.channelLive.googtv:uiZoomGestures
        */
        public static final int MapAttrs_uiZoomGestures=11;
        /**
          <p>This symbol is the offset where the {@link tv.channelLive.googtv.R.attr#useViewLifecycle}
          attribute's value can be found in the {@link #MapAttrs} array.
          @attr name tv.channelLive.googtv:useViewLifecycle
        */
        public static final int MapAttrs_useViewLifecycle=12;
        /**
          <p>This symbol is the offset where the {@link tv.channelLive.googtv.R.attr#zOrderOnTop}
          attribute's value can be found in the {@link #MapAttrs} array.
          @attr name tv.channelLive.googtv:zOrderOnTop
        */
        public static final int MapAttrs_zOrderOnTop=13;
    };
    public static final class xml {
        public static final int preferences=0x7f050000;
        public static final int searchable=0x7f050001;
    }
}
