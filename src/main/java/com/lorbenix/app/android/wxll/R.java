package com.lorbenix.app.android.wxll;

public final class R {

	public static final class styleable {
		public static final int SlidingMenu_mode = 0;
		public static final int SlidingMenu_viewAbove = 1;
		public static final int SlidingMenu_viewBehind = 2;
		public static final int SlidingMenu_behindOffset = 3;
		public static final int SlidingMenu_behindWidth = 4;
		public static final int SlidingMenu_behindScrollScale = 5;
		public static final int SlidingMenu_touchModeAbove = 6;
		public static final int SlidingMenu_touchModeBehind = 7;
		public static final int SlidingMenu_shadowDrawable = 8;
		public static final int SlidingMenu_shadowWidth = 9;
		public static final int SlidingMenu_fadeEnabled = 10;
		public static final int SlidingMenu_fadeDegree = 11;
		public static final int SlidingMenu_selectorEnabled = 12;
		public static final int SlidingMenu_selectorDrawable = 13;

		public static final int[] SlidingMenu = {
			0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003,
			0x7f010004, 0x7f010005, 0x7f010006, 0x7f010007,
			0x7f010008, 0x7f010009, 0x7f01000a, 0x7f01000b,
			0x7f01000c, 0x7f01000d
		};
	};
	
    public static final class string {
        public static final int app_name = 0x7f080000;
        public static final int menu_settings = 0x7f080001;

        public static final int yy_mm_dd_hh_mm_refresh_text = 0x7f080002;
        public static final int release_to_fresh_text = 0x7f080003;
        public static final int pull_to_fresh_text = 0x7f080004;
        public static final int list_refreshing_text = 0x7f080005;
        public static final int pull_refresh_tap_label = 0x7f080006;
        public static final int about_about_logo_desc = 0x7f080007;
        public static final int home_menu_icon_str = 0x7f080008;
        public static final int pre = 0x7f080009;
        public static final int next = 0x7f08000a;
        public static final int top_menu = 0x7f08000b;
        public static final int refresh = 0x7f08000c;
        public static final int share = 0x7f08000d;
        public static final int havenewpoint = 0x7f08000e;
        public static final int home_menu_logo_text = 0x7f08000f;
        public static final int pic_logo = 0x7f080011;
        public static final int pic_logo_url = 0x7f080012;
        public static final int un_network = 0x7f080010;
        public static final int downlad_ok = 0x7f080013;
        public static final int download_failed = 0x7f080014;
        public static final int more_click_exit = 0x7f080015;
        public static final int top_title = 0x7f080016;
        public static final int about_title_text = 0x7f080017;
        public static final int about_http_text = 0x7f080018;
        public static final int about_b_text = 0x7f080019;
        public static final int about_c_text = 0x7f08001a;
        public static final int arrow_str = 0x7f08001b;
    }
    
    public static final class menu {
        public static final int activity_main = 0x7f0a0000;
    }
    
    public static final class id {
        public static final int fullscreen = 0x7f050003;
        public static final int startBtn = 0x7f050031;
        public static final int ScrollLayout = 0x7f050030;
        public static final int center_frame = 0x7f050032;
        public static final int menu_frame = 0x7f050033;
        public static final int btn_more_guides_back = 0x7f050034;
        public static final int more_guides_refresh = 0x7f050035;
        public static final int linearLayout = 0x7f050038;
        public static final int more_guide_webview = 0x7f050037;
        public static final int iv_refresh = 0x7f050036;
        public static final int notify_imageLog = 0x7f050039;
        public static final int notify_name = 0x7f05003a;
        public static final int notify_time = 0x7f05003b;
        public static final int notify_msg = 0x7f05003c;
        public static final int pull_to_refresh_progress = 0x7f05003d;
        public static final int pull_to_refresh_image = 0x7f05003e;
        public static final int pull_to_refresh_text = 0x7f05003f;
        public static final int pull_to_refresh_updated_at = 0x7f050040;
        public static final int second_item_arrow = 0x7f050041;
        public static final int second_hot_iv = 0x7f050042;
        public static final int second_new_iv = 0x7f050043;
        public static final int second_item_tv = 0x7f050044;
        public static final int second_pull_fresh = 0x7f050045;
        public static final int second_refresh_layout = 0x7f050046;
        public static final int second_refresh_iv = 0x7f050047;
        public static final int btn_share_sina = 0x7f050048;
        public static final int btn_share_qq = 0x7f050049;
        public static final int btn_share_no = 0x7f05004a;
        public static final int slidingmenumain = 0x7f05004b;
        public static final int head_layout = 0x7f05004c;
        public static final int btn_back_vp = 0x7f05004d;
        public static final int btn_iv_top_title = 0x7f05004e;
        public static final int btn_showRight = 0x7f05004f;
        public static final int right_have_new = 0x7f050050;
        public static final int pager = 0x7f050051;
        public static final int vp_load_page = 0x7f050052;
        public static final int vp_load_page_n = 0x7f050053;
        public static final int vp_load_page_lead = 0x7f050055;
        public static final int btn_pre = 0x7f05005b;
        public static final int btn_next = 0x7f05005c;
        public static final int btn_share = 0x7f05005e;
        public static final int btn_refresh = 0x7f05005d;
        public static final int botton_layout = 0x7f05005a;
        public static final int progressBar = 0x7f050057;
        public static final int lorbenix_wv = 0x7f050059;
        public static final int lorbenix_rl_refresh = 0x7f050058;
        public static final int button = 0x7f050056;
        public static final int home_page_parent = 0x7f05002a;
        public static final int home_page = 0x7f05002b;
        public static final int home_pull_fresh = 0x7f050029;
        public static final int home_vp_msg = 0x7f05002d;
        public static final int point_group = 0x7f05002c;
        public static final int home_menus = 0x7f05002f;
        public static final int home_menu_parent = 0x7f05002e;
        public static final int home_menu_item = 0x7f050026;
        public static final int home_menu_iv = 0x7f050027;
        public static final int home_menu_tv = 0x7f050028;
        public static final int imageView2 = 0x7f05001d;
        public static final int iv_app_update = 0x7f05001e;
        public static final int imageView1 = 0x7f050009;
        public static final int imageView4 = 0x7f050023;
        public static final int imageView6 = 0x7f050025;
        public static final int right_menu_quit = 0x7f050024;
        public static final int textView7 = 0x7f050021;
        public static final int right_menu_about = 0x7f050022;
        public static final int imageView7 = 0x7f050020;
        public static final int right_menu_more_guides = 0x7f05001f;
        public static final int imageView = 0x7f050007;
        public static final int right_menu_update_app = 0x7f05001c;
        public static final int right_menu_app_progress = 0x7f050019;
        public static final int right_menu_app_text = 0x7f05001b;
        public static final int right_menu_downapp = 0x7f050018;
        public static final int right_menu_update_content = 0x7f050015;
        public static final int iv_content_update = 0x7f050017;
        public static final int tv_content_text = 0x7f050016;
        public static final int iv_right_menu_app_stop = 0x7f05001a;
        public static final int iv_right_menu_stop = 0x7f050013;
        public static final int tv_show_progress_msg = 0x7f050014;
        public static final int progressBar1 = 0x7f050054;
        public static final int right_menu_downbar = 0x7f05000f;
        public static final int right_frame = 0x7f05000e;
        public static final int right_content_progressbar = 0x7f050010;
        public static final int iv_tv_layout = 0x7f050011;
        public static final int tv_right_menu_unzip = 0x7f050012;
        public static final int center_frame_ss = 0x7f05000d;
        public static final int relativeLayout = 0x7f050004;
        public static final int about_title = 0x7f050006;
        public static final int btn_about_back = 0x7f050005;
        public static final int textView = 0x7f050008;
        public static final int textView1 = 0x7f05000a;
        public static final int textView2 = 0x7f05000b;
        public static final int textView3 = 0x7f05000c;
        public static final int left = 0x7f050000;
        public static final int right = 0x7f050001;
        public static final int margin = 0x7f050002;
        public static final int welcome_layout = 0x7f05005f;
        public static final int menu_settings = 0x7f050060;
    }
    
    public static final class drawable {
        public static final int ic_launcher = 0x7f02003c;
        public static final int top_bar = 0x7f020064;
        public static final int btn_bot_left = 0x7f02000f;
        public static final int btn_bot_right = 0x7f02001c;
        public static final int btn_bot_refresh_active = 0x7f020015;
        public static final int btn_share_n = 0x7f020029;
        public static final int lead_page_1 = 0x7f020042;
        public static final int lead_page_2 = 0x7f020043;
        public static final int lead_page_3 = 0x7f020044;
        public static final int icon = 0x7f02003d;
        public static final int btn_about_back_bg = 0x7f02000b;
        public static final int progress_bar_layer = 0x7f02004c;
        public static final int btn_selector_bg = 0x7f020026;
        public static final int btn_active_bg = 0x7f02000c;
        public static final int home_menu_textview_color = 0x7f020038;
        public static final int home_menu_1 = 0x7f020030;
        public static final int home_menu_2 = 0x7f020031;
        public static final int home_menu_3 = 0x7f020032;
        public static final int home_menu_4 = 0x7f020033;
        public static final int home_menu_5 = 0x7f020034;
        public static final int home_menu_6 = 0x7f020035;
        public static final int lead_button = 0x7f020040;
        public static final int lead_button_click = 0x7f020041;
        public static final int btn_bot_refresh_click = 0x7f02001a;
        public static final int btn_bot_right_click = 0x7f02001e;
        public static final int btn_bot_left_click = 0x7f020011;
        public static final int about_item = 0x7f020003;
        public static final int about_icon = 0x7f020002;
        public static final int about_bg = 0x7f020001;
        public static final int about_title = 0x7f020007;
        public static final int about = 0x7f020000;
        public static final int home_menu_bg = 0x7f020036;
        public static final int home_page_default = 0x7f020039;
        public static final int home_page_point_active = 0x7f02003a;
        public static final int home_page_point_n = 0x7f02003b;
        public static final int back_active = 0x7f020009;
        public static final int home_menu_logo = 0x7f020037;
        public static final int isnew = 0x7f02003f;
        public static final int ishot = 0x7f02003e;
        public static final int right_menu_bg = 0x7f020054;
        public static final int right_slidingmenu_bg = 0x7f020057;
        public static final int right_slidingmenu_bg_active = 0x7f020058;
        public static final int right_fragment_list_item = 0x7f020053;
        public static final int bot_bar = 0x7f02000a;
        public static final int btn_bot_share_bg = 0x7f020020;
        public static final int btn_noshare_n = 0x7f020025;
        public static final int btn_share_bg = 0x7f020028;
        public static final int btn_noshare_bg = 0x7f020024;
        public static final int btn_bot_noleft_bg = 0x7f020013;
        public static final int btn_bot_noright_bg = 0x7f020014;
        public static final int btn_bot_refresh_bg = 0x7f020019;
        public static final int btn_bot_refresh_active_bg = 0x7f020016;
        public static final int btn_bot_canleft_bg = 0x7f02000d;
        public static final int btn_bot_canright_bg = 0x7f02000e;
        public static final int button_bg = 0x7f02002c;
        public static final int about_text_bg = 0x7f020006;
        public static final int hide_yellow_bg = 0x7f02002e;
        public static final int btn_noshare_active = 0x7f020023;
        public static final int rightfragment_line = 0x7f020059;
        public static final int top_right_menu_bg = 0x7f020065;
        public static final int btn_top_right_menu_n = 0x7f02002b;
        public static final int btn_top_right_menu_active = 0x7f02002a;
        public static final int right_menu_stop = 0x7f020055;
        public static final int home_menu = 0x7f02002f;
        public static final int refresh = 0x7f02004f;
        public static final int download = 0x7f02002d;
        public static final int update = 0x7f020067;
        public static final int more_guides = 0x7f020046;
        public static final int more_title = 0x7f020047;
        public static final int quit = 0x7f02004e;
        public static final int rightlist_bg = 0x7f02005a;
        public static final int line_diviver = 0x7f020045;
        public static final int share_bg = 0x7f020061;
        public static final int about_item_bg = 0x7f020004;
        public static final int right_shadow = 0x7f020056;
        public static final int shadow = 0x7f020060;
        public static final int btn_share_active = 0x7f020027;
        public static final int btn_bot_left_status = 0x7f020012;
        public static final int btn_bot_left_active = 0x7f020010;
        public static final int btn_bot_share_status = 0x7f020022;
        public static final int btn_bot_share_click = 0x7f020021;
        public static final int btn_bot_right_status = 0x7f02001f;
        public static final int btn_bot_right_active = 0x7f02001d;
        public static final int btn_bot_refresh_active_status = 0x7f020018;
        public static final int btn_bot_refresh_status = 0x7f02001b;
        public static final int btn_bot_refresh_active_click = 0x7f020017;
        public static final int solid_divider_ccc = 0x7f020062;
        public static final int solid_divider_fff = 0x7f020063;
        public static final int pull_to_refresh_header_background = 0x7f02004d;
        public static final int back = 0x7f020008;
        public static final int nonet = 0x7f020048;
        public static final int refresh_white = 0x7f020052;
        public static final int second_menu_item_arrow = 0x7f02005e;
        public static final int second_menu_divider = 0x7f02005c;
        public static final int second_menu_item_action = 0x7f02005d;
        public static final int second_list_item_bg = 0x7f02005b;
        public static final int second_menu_item_n = 0x7f02005f;
        public static final int page_indicator_bg = 0x7f020049;
        public static final int page_indicator_focused = 0x7f02004a;
        public static final int page_indicator_unfocused = 0x7f02004b;
        public static final int refresh_home = 0x7f020050;
        public static final int update_icon = 0x7f020068;
        public static final int about_logo = 0x7f020005;
        public static final int refresh_icon = 0x7f020051;
        public static final int top_title = 0x7f020066;
    }
    
    public static final class dimen {
        public static final int activity_horizontal_margin = 0x7f070000;
        public static final int activity_vertical_margin = 0x7f070001;
        public static final int about_title_size = 0x7f070002;
        public static final int about_http_size = 0x7f070003;
        public static final int about_b_size = 0x7f070004;
        public static final int about_c_size = 0x7f070005;
        public static final int home_menu_item_h = 0x7f070006;
        public static final int home_menu_item_w = 0x7f070007;
        public static final int update_icon_margin_top = 0x7f070008;
        public static final int update_icon_margin_right = 0x7f070009;
        public static final int about_logo = 0x7f07000a;
    }
    
    public static final class color {
        public static final int white = 0x7f060000;
        public static final int blue = 0x7f060001;
        public static final int no_color = 0x7f060002;
        public static final int app_bg = 0x7f060003;
        public static final int bg_color = 0x7f060004;
        public static final int bg_color_deep = 0x7f060005;
        public static final int black = 0x7f060006;
        public static final int text_color = 0x7f060007;
        public static final int black_half = 0x7f060008;
        public static final int list_item_textcolor_active = 0x7f060009;
        public static final int right_menu_text_color = 0x7f06000a;
        public static final int about_title_color = 0x7f06000b;
        public static final int about_other_color = 0x7f06000c;
        public static final int TextColor = 0x7f06000d;
        public static final int bgColor = 0x7f06000e;
        public static final int point_color = 0x7f06000f;
        public static final int home_menu_bg_color = 0x7f060010;
        public static final int second_menu_bg = 0x7f060011;
        public static final int second_menu_bg_action = 0x7f060012;
        public static final int topbar_bottom_bg = 0x7f060013;
        public static final int refresh_view_bg_color = 0x7f060014;
        public static final int refresh_view_text_color = 0x7f060015;
        public static final int home_menu_color_active = 0x7f060016;
        public static final int home_menu_color_n = 0x7f060017;
    }
    
	public static final class style {
		public static final int AppBaseTheme = 0x7f090000;
		public static final int AppTheme = 0x7f090001;
		public static final int ActivityBaseTheme = 0x7f090002;
		public static final int ActivityTheme = 0x7f090003;
		public static final int PopupAnimation = 0x7f090004;
	};
    
	public static final class attr {
		public static final int mode = 0x7f010000;
		public static final int viewAbove = 0x7f010001;
		public static final int viewBehind = 0x7f010002;
		public static final int behindOffset = 0x7f010003;
		public static final int behindWidth = 0x7f010004;
		public static final int behindScrollScale = 0x7f010005;
		public static final int touchModeAbove = 0x7f010006;
		public static final int touchModeBehind = 0x7f010007;
		public static final int shadowDrawable = 0x7f010008;
		public static final int shadowWidth = 0x7f010009;
		public static final int fadeEnabled = 0x7f01000a;
		public static final int fadeDegree = 0x7f01000b;
		public static final int selectorEnabled = 0x7f01000c;
		public static final int selectorDrawable = 0x7f01000d;
	};
    
	public static final class layout {
		public static final int main = 0x7f030007;
		public static final int center_frame = 0x7f030001;
		public static final int menu_frame = 0x7f030008;
		public static final int more_guides = 0x7f030009;
		public static final int notify_view = 0x7f03000a;
		public static final int pull_to_refresh_header = 0x7f03000c;
		public static final int second_menu_item = 0x7f03000e;
		public static final int share_pop = 0x7f030010;
		public static final int slidingmenumain = 0x7f030011;
		public static final int view_pager = 0x7f030012;
		public static final int webfragment = 0x7f030013;
		public static final int welcome = 0x7f030014;
		public static final int lead_page = 0x7f030006;
		public static final int homepage_layout = 0x7f030005;
		public static final int home_menus_item = 0x7f030004;
		public static final int frame_right = 0x7f030002;
		public static final int frame_right_list = 0x7f030003;
		public static final int right_frame = 0x7f03000d;
		public static final int secondpage_layout = 0x7f03000f;
		public static final int page1 = 0x7f03000b;
		public static final int about = 0x7f030000;
	};
    
	public static final class anim {
		public static final int alpha_in = 0x7f040000;
		public static final int alpha_out = 0x7f040001;
		public static final int bottonbar_gone = 0x7f040002;
		public static final int bottonbar_visiable = 0x7f040003;
		public static final int leal_anim = 0x7f040004;
		public static final int load_anim = 0x7f040005;
		public static final int push_left_in = 0x7f040006;
		public static final int push_left_out = 0x7f040007;
		public static final int push_right_out = 0x7f040009;
		public static final int push_right_in = 0x7f040008;
		public static final int translate_left = 0x7f04000a;
		public static final int translate_right = 0x7f04000b;
		public static final int zoom_out_enter = 0x7f04000c;
		public static final int zoom_out_exit = 0x7f04000d;
	};
	
}
