package com.wn518.wnshangcheng;

public final class R {
  public static final class styleable {
    public static final int CircleImageView_border_color = 1;
    public static final int CircleImageView_border_width = 0;
    public static final int[] CircleImageView = {
            0x7f010000, 0x7f010001
    };
    public static final int CircleProgressBar_mlpb_arrow_height = 7;
    public static final int CircleProgressBar_mlpb_arrow_width = 6;
    public static final int CircleProgressBar_mlpb_background_color = 1;
    public static final int CircleProgressBar_mlpb_enable_circle_background = 5;
    public static final int CircleProgressBar_mlpb_inner_radius = 0;
    public static final int CircleProgressBar_mlpb_max = 9;
    public static final int CircleProgressBar_mlpb_progress = 8;
    public static final int CircleProgressBar_mlpb_progress_color = 2;
    public static final int CircleProgressBar_mlpb_progress_stoke_width = 3;
    public static final int CircleProgressBar_mlpb_progress_text_color = 11;
    public static final int CircleProgressBar_mlpb_progress_text_size = 10;
    public static final int CircleProgressBar_mlpb_progress_text_visibility = 12;
    public static final int CircleProgressBar_mlpb_show_arrow = 4;
    public static final int[] CircleProgressBar = {
            0x7f010002, 0x7f010003, 0x7f010004, 0x7f010005, 0x7f010006,
            0x7f010007, 0x7f010008, 0x7f010009, 0x7f01000a, 0x7f01000b,
            0x7f01000c, 0x7f01000d, 0x7f01000e
    };
    public static final int DialogStyle_buttonBackgroundColorFocused = 8;
    public static final int DialogStyle_buttonBackgroundColorNormal = 6;
    public static final int DialogStyle_buttonBackgroundColorPressed = 7;
    public static final int DialogStyle_buttonSeparatorColor = 5;
    public static final int DialogStyle_buttonTextColor = 4;
    public static final int DialogStyle_dialogBackground = 0;
    public static final int DialogStyle_messageTextColor = 3;
    public static final int DialogStyle_titleSeparatorColor = 2;
    public static final int DialogStyle_titleTextColor = 1;
    public static final int[] DialogStyle = {
            0x7f01000f, 0x7f010010, 0x7f010011, 0x7f010012, 0x7f010013,
            0x7f010014, 0x7f010015, 0x7f010016, 0x7f010017
    };
    public static final int FlowLayout_LayoutParams_layout_horizontalSpacing = 1;
    public static final int FlowLayout_LayoutParams_layout_newLine = 0;
    public static final int FlowLayout_LayoutParams_layout_verticalSpacing = 2;
    public static final int[] FlowLayout_LayoutParams = {
            0x7f01001c, 0x7f01001d, 0x7f01001e
    };
    public static final int FlowLayout_debugDraw = 3;
    public static final int FlowLayout_horizontalSpacing = 0;
    public static final int FlowLayout_orientation = 2;
    public static final int FlowLayout_verticalSpacing = 1;
    public static final int[] FlowLayout = {
            0x7f010018, 0x7f010019, 0x7f01001a, 0x7f01001b
    };
    public static final int MyImageview_scale = 0;
    public static final int[] MyImageview = {
            0x7f01001f
    };
    public static final int NewsDigestSplashView_circleColors = 6;
    public static final int NewsDigestSplashView_circleRadius = 1;
    public static final int NewsDigestSplashView_removeFromParentOnEnd = 0;
    public static final int NewsDigestSplashView_rotationDuration = 3;
    public static final int NewsDigestSplashView_rotationRadius = 2;
    public static final int NewsDigestSplashView_splashBackgroundColor = 5;
    public static final int NewsDigestSplashView_splashDuration = 4;
    public static final int[] NewsDigestSplashView = {
            0x7f010020, 0x7f010021, 0x7f010022, 0x7f010023, 0x7f010024,
            0x7f010025, 0x7f010026
    };
    public static final int ProgressWheel_matProg_barColor = 1;
    public static final int ProgressWheel_matProg_barSpinCycleTime = 5;
    public static final int ProgressWheel_matProg_barWidth = 8;
    public static final int ProgressWheel_matProg_circleRadius = 6;
    public static final int ProgressWheel_matProg_fillRadius = 7;
    public static final int ProgressWheel_matProg_linearProgress = 9;
    public static final int ProgressWheel_matProg_progressIndeterminate = 0;
    public static final int ProgressWheel_matProg_rimColor = 2;
    public static final int ProgressWheel_matProg_rimWidth = 3;
    public static final int ProgressWheel_matProg_spinSpeed = 4;
    public static final int[] ProgressWheel = {
            0x7f010027, 0x7f010028, 0x7f010029, 0x7f01002a, 0x7f01002b,
            0x7f01002c, 0x7f01002d, 0x7f01002e, 0x7f01002f, 0x7f010030
    };
    public static final int PtrClassicHeader_ptr_rotate_ani_time = 0;
    public static final int[] PtrClassicHeader = {
            0x7f010031
    };
    public static final int PtrFrameLayout_ptr_content = 1;
    public static final int PtrFrameLayout_ptr_duration_to_close = 4;
    public static final int PtrFrameLayout_ptr_duration_to_close_header = 5;
    public static final int PtrFrameLayout_ptr_header = 0;
    public static final int PtrFrameLayout_ptr_keep_header_when_refresh = 7;
    public static final int PtrFrameLayout_ptr_pull_to_fresh = 6;
    public static final int PtrFrameLayout_ptr_ratio_of_header_height_to_refresh = 3;
    public static final int PtrFrameLayout_ptr_resistance = 2;
    public static final int[] PtrFrameLayout = {
            0x7f010032, 0x7f010033, 0x7f010034, 0x7f010035, 0x7f010036,
            0x7f010037, 0x7f010038, 0x7f010039
    };
    public static final int PullToRefresh_ptrAdapterViewBackground = 16;
    public static final int PullToRefresh_ptrAnimationStyle = 12;
    public static final int PullToRefresh_ptrDrawable = 6;
    public static final int PullToRefresh_ptrDrawableBottom = 18;
    public static final int PullToRefresh_ptrDrawableEnd = 8;
    public static final int PullToRefresh_ptrDrawableStart = 7;
    public static final int PullToRefresh_ptrDrawableTop = 17;
    public static final int PullToRefresh_ptrHeaderBackground = 1;
    public static final int PullToRefresh_ptrHeaderSubTextColor = 3;
    public static final int PullToRefresh_ptrHeaderTextAppearance = 10;
    public static final int PullToRefresh_ptrHeaderTextColor = 2;
    public static final int PullToRefresh_ptrListViewExtrasEnabled = 14;
    public static final int PullToRefresh_ptrMode = 4;
    public static final int PullToRefresh_ptrOverScroll = 9;
    public static final int PullToRefresh_ptrRefreshableViewBackground = 0;
    public static final int PullToRefresh_ptrRotateDrawableWhilePulling = 15;
    public static final int PullToRefresh_ptrScrollingWhileRefreshingEnabled = 13;
    public static final int PullToRefresh_ptrShowIndicator = 5;
    public static final int PullToRefresh_ptrSubHeaderTextAppearance = 11;
    public static final int[] PullToRefresh = {
            0x7f01003a, 0x7f01003b, 0x7f01003c, 0x7f01003d, 0x7f01003e,
            0x7f01003f, 0x7f010040, 0x7f010041, 0x7f010042, 0x7f010043,
            0x7f010044, 0x7f010045, 0x7f010046, 0x7f010047, 0x7f010048,
            0x7f010049, 0x7f01004a, 0x7f01004b, 0x7f01004c
    };
    public static final int RotateTextView_degree = 0;
    public static final int[] RotateTextView = {
            0x7f01004d
    };
    public static final int StyledDialogs_sdlDialogStyle = 0;
    public static final int[] StyledDialogs = {
            0x7f01004e
    };
    public static final int TabButtonForOrder_text = 0;
    public static final int[] TabButtonForOrder = {
            0x7f01004f
    };
    public static final int TagGroup_atg_backgroundColor = 4;
    public static final int TagGroup_atg_borderColor = 2;
    public static final int TagGroup_atg_borderStrokeWidth = 13;
    public static final int TagGroup_atg_checkedBackgroundColor = 11;
    public static final int TagGroup_atg_checkedBorderColor = 8;
    public static final int TagGroup_atg_checkedMarkerColor = 10;
    public static final int TagGroup_atg_checkedTextColor = 9;
    public static final int TagGroup_atg_dashBorderColor = 5;
    public static final int TagGroup_atg_horizontalPadding = 17;
    public static final int TagGroup_atg_horizontalSpacing = 15;
    public static final int TagGroup_atg_inputHint = 1;
    public static final int TagGroup_atg_inputHintColor = 6;
    public static final int TagGroup_atg_inputTextColor = 7;
    public static final int TagGroup_atg_isAppendMode = 0;
    public static final int TagGroup_atg_pressedBackgroundColor = 12;
    public static final int TagGroup_atg_textColor = 3;
    public static final int TagGroup_atg_textSize = 14;
    public static final int TagGroup_atg_verticalPadding = 18;
    public static final int TagGroup_atg_verticalSpacing = 16;
    public static final int[] TagGroup = {
            0x7f010050, 0x7f010051, 0x7f010052, 0x7f010053, 0x7f010054,
            0x7f010055, 0x7f010056, 0x7f010057, 0x7f010058, 0x7f010059,
            0x7f01005a, 0x7f01005b, 0x7f01005c, 0x7f01005d, 0x7f01005e,
            0x7f01005f, 0x7f010060, 0x7f010061, 0x7f010062
    };
    public static final int Themes_tagGroupStyle = 0;
    public static final int[] Themes = {
            0x7f010063
    };
    public static final int ToggleButton_animate = 5;
    public static final int ToggleButton_borderWidth = 0;
    public static final int ToggleButton_offBorderColor = 1;
    public static final int ToggleButton_offColor = 2;
    public static final int ToggleButton_onColor = 3;
    public static final int ToggleButton_spotColor = 4;
    public static final int[] ToggleButton = {
            0x7f010064, 0x7f010065, 0x7f010066, 0x7f010067, 0x7f010068,
            0x7f010069
    };
  }

  public static final class xml {
    public static final int config=0x7f050000;
  }

  public static final class style {
    public static final int AppTheme=0x7f0c0000;
    public static final int CustomCheckboxTheme=0x7f0c0001;
    public static final int Dialog=0x7f0c0002;
    public static final int DialogStyleDark=0x7f0c0003;
    public static final int DialogStyleLight=0x7f0c0004;
    public static final int Dialog_Fullscreen=0x7f0c0005;
    public static final int FeelyouWindowAnimTheme=0x7f0c0006;
    public static final int Notitle_Fullscreen=0x7f0c0007;
    public static final int SDL=0x7f0c0008;
    public static final int SDL_Button=0x7f0c0009;
    public static final int SDL_ButtonSeparator=0x7f0c000a;
    public static final int SDL_DatePicker=0x7f0c000b;
    public static final int SDL_Dialog=0x7f0c000c;
    public static final int SDL_Group=0x7f0c000d;
    public static final int SDL_Group_ButtonPanel=0x7f0c000e;
    public static final int SDL_Group_Content=0x7f0c000f;
    public static final int SDL_Group_Horizontal=0x7f0c0010;
    public static final int SDL_Group_Horizontal_ButtonPanel=0x7f0c0011;
    public static final int SDL_Group_Wrap=0x7f0c0012;
    public static final int SDL_HorizontalSeparator=0x7f0c0013;
    public static final int SDL_ListView=0x7f0c0014;
    public static final int SDL_Progress=0x7f0c0015;
    public static final int SDL_TextView=0x7f0c0016;
    public static final int SDL_TextView_Message=0x7f0c0017;
    public static final int SDL_TextView_Title=0x7f0c0018;
    public static final int SDL_TitleSeparator=0x7f0c0019;
    public static final int TagGroup=0x7f0c001a;
    public static final int TagGroupForActivity=0x7f0c001f;
    public static final int TagGroupForActivityForPO=0x7f0c0020;
    public static final int TagGroup_Beauty_Red=0x7f0c001b;
    public static final int TagGroup_Beauty_Red_Inverse=0x7f0c001c;
    public static final int TagGroup_Large=0x7f0c001d;
    public static final int TagGroup_Small=0x7f0c001e;
    public static final int Theme_UMDefault=0x7f0c0021;
    public static final int Theme_UMDialog=0x7f0c0022;
    public static final int big_gray_btn=0x7f0c0023;
    public static final int big_red_btn=0x7f0c0024;
    public static final int big_red_btn_for_order_pay=0x7f0c0025;
    public static final int commodity_details_style=0x7f0c0026;
    public static final int common_edittext=0x7f0c0027;
    public static final int divider_layout=0x7f0c0028;
    public static final int lan_DialogWindowAnim=0x7f0c0029;
    public static final int layout_item_style=0x7f0c002a;
    public static final int ll_classify_result=0x7f0c002b;
    public static final int main_coupon_tab_bottom=0x7f0c002c;
    public static final int main_tab_bottom=0x7f0c002d;
    public static final int mine_common_horizental_line=0x7f0c002e;
    public static final int mine_common_vertival_line=0x7f0c002f;
    public static final int mine_common_vertival_line_20dp=0x7f0c0030;
    public static final int mine_coupon_item_line=0x7f0c0031;
    public static final int mypopwindow_anim_style=0x7f0c0032;
    public static final int notitleDialog=0x7f0c0033;
    public static final int order_top_text=0x7f0c0034;
    public static final int popWindow_anim_style=0x7f0c0035;
    public static final int popWindow_anim_style_up=0x7f0c0036;
    public static final int popWindow_anim_style_up_down=0x7f0c0037;
    public static final int rg2_rusult_classify_secletor=0x7f0c0038;
    public static final int rg_goods_customer=0x7f0c0039;
    public static final int rg_rusult_classify_secletor=0x7f0c003a;
    public static final int scrshot_dlg_style=0x7f0c003b;
    public static final int search_right_arrow=0x7f0c003c;
    public static final int settings_left_text=0x7f0c003d;
    public static final int settings_linearlayout=0x7f0c003e;
    public static final int sizeAndColor_1R=0x7f0c003f;
    public static final int sizeAndColor_2B=0x7f0c0040;
    public static final int sizeAndColor_2W=0x7f0c0041;
    public static final int sizeAndColor_35W=0x7f0c0042;
    public static final int sizeAndColor_3B=0x7f0c0043;
    public static final int sizeAndColor_3G=0x7f0c0044;
    public static final int sizeAndColor_3R=0x7f0c0045;
    public static final int sizeAndColor_3W=0x7f0c0046;
    public static final int sizeAndColor_4G=0x7f0c0047;
    public static final int sizeAndColor_4G2=0x7f0c0048;
    public static final int sizeAndColor_4W=0x7f0c0049;
    public static final int sizeAndColor_4_1=0x7f0c004a;
    public static final int snapshotDialogWindowAnim=0x7f0c004b;
    public static final int text2B=0x7f0c004c;
    public static final int text2B_location=0x7f0c004d;
    public static final int text2B_weight2=0x7f0c004e;
    public static final int text3G2=0x7f0c004f;
    public static final int two_step_top=0x7f0c0050;
    public static final int txt_divider=0x7f0c0051;
    public static final int txt_divider_h=0x7f0c0052;
    public static final int txt_goods_customer=0x7f0c0053;
    public static final int txt_tou_shaixuan_classify=0x7f0c0054;
    public static final int umeng_socialize_action_bar_item_im=0x7f0c0055;
    public static final int umeng_socialize_action_bar_item_tv=0x7f0c0056;
    public static final int umeng_socialize_action_bar_itemlayout=0x7f0c0057;
    public static final int umeng_socialize_dialog_anim_fade=0x7f0c0058;
    public static final int umeng_socialize_dialog_animations=0x7f0c0059;
    public static final int umeng_socialize_divider=0x7f0c005a;
    public static final int umeng_socialize_edit_padding=0x7f0c005b;
    public static final int umeng_socialize_list_item=0x7f0c005c;
    public static final int umeng_socialize_popup_dialog=0x7f0c005d;
    public static final int umeng_socialize_popup_dialog_anim=0x7f0c005e;
    public static final int umeng_socialize_shareboard_animation=0x7f0c005f;
    public static final int webviewTheme=0x7f0c0060;
    public static final int yunshang_linearlayout=0x7f0c0061;
    public static final int yunshang_linearlayout_2=0x7f0c0062;
    public static final int yunshang_linearlayout_bootm_padding5=0x7f0c0063;
    public static final int yunshang_linearlayout_card=0x7f0c0064;
    public static final int yunshang_linearlayout_center_padding5=0x7f0c0065;
    public static final int yunshang_linearlayout_line=0x7f0c0066;
    public static final int yunshang_linearlayout_top_padding5=0x7f0c0067;
  }
}
