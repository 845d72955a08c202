package com.cyvadex.bida;

/**
 * Integer handles for the app's mipmap images, one field per image name. Each value is a 32-bit
 * resource ID of the form 0xPPTTEEEE. PP is the package byte, 0x7f for the app's own package. TT
 * is the type byte, 0x0f for every field here. EEEE is the entry index. Callers hand these values
 * to Android resource APIs and never use them as numbers.
 */
public final class R$mipmap {
  /**
   * Every field is a static final int set from a literal, so it is a compile-time constant.
   * Classes that read it copy the number into their own bytecode, so editing a value here reaches
   * them only after they are rebuilt. The number must also match the entry at that index in the
   * packaged resource table. Otherwise the lookup returns a different image or throws
   * Resources.NotFoundException. For example, 0x7f0f0000 splits into package 0x7f, type 0x0f and
   * entry 0.
   */
  public static final int avatar_icon=0x7f0f0000;

  public static final int base_empty_logo=0x7f0f0001;

  public static final int base_retry_logo=0x7f0f0002;

  public static final int bg_btn_b_short=0x7f0f0003;

  public static final int bg_calendar_data_top=0x7f0f0004;

  public static final int bg_daka_day=0x7f0f0005;

  public static final int bg_data_aims=0x7f0f0006;

  public static final int bg_data_chart_marker=0x7f0f0007;

  public static final int bg_data_chart_top=0x7f0f0008;

  public static final int bg_data_detail=0x7f0f0009;

  public static final int bg_home_page_top=0x7f0f000a;

  public static final int bg_mine_top=0x7f0f000b;

  public static final int bg_update_pb_tx=0x7f0f000c;

  public static final int bg_wallet_top=0x7f0f000d;

  /**
   * This name follows bg_wallet_top because a name that is a prefix of another sorts before it.
   * The entry indices rise by one along this sorted order.
   */
  public static final int bg_wallet_top_b=0x7f0f000e;

  public static final int checked=0x7f0f000f;

  public static final int error_picture=0x7f0f0010;

  public static final int fenxiang_haoyou3x=0x7f0f0011;

  public static final int guanbi3x=0x7f0f0012;

  public static final int guide_index_1=0x7f0f0013;

  public static final int guide_index_2=0x7f0f0014;

  public static final int guide_index_3=0x7f0f0015;

  public static final int guide_index_4=0x7f0f0016;

  public static final int guide_index_5=0x7f0f0017;

  public static final int guide_index_6=0x7f0f0018;

  public static final int ic_aims=0x7f0f0019;

  public static final int ic_alarm_add=0x7f0f001a;

  public static final int ic_alarm_clock=0x7f0f001b;

  public static final int ic_alarm_delete=0x7f0f001c;

  public static final int ic_calendar_discipline=0x7f0f001d;

  public static final int ic_calendar_habit=0x7f0f001e;

  public static final int ic_calendar_lazy=0x7f0f001f;

  public static final int ic_calendar_share=0x7f0f0020;

  public static final int ic_calendar_skilled=0x7f0f0021;

  public static final int ic_calendar_thorough=0x7f0f0022;

  public static final int ic_calendar_three_hot=0x7f0f0023;

  public static final int ic_checkin_card_in=0x7f0f0024;

  public static final int ic_checkin_card_out=0x7f0f0025;

  public static final int ic_checkin_card_pause=0x7f0f0026;

  public static final int ic_checking_add=0x7f0f0027;

  public static final int ic_checking_bg=0x7f0f0028;

  public static final int ic_checking_round=0x7f0f0029;

  public static final int ic_checking_table=0x7f0f002a;

  public static final int ic_contarct_tag=0x7f0f002b;

  public static final int ic_create_add=0x7f0f002c;

  public static final int ic_create_delete=0x7f0f002d;

  public static final int ic_create_foot_ball=0x7f0f002e;

  public static final int ic_create_indicator=0x7f0f002f;

  public static final int ic_create_life=0x7f0f0030;

  public static final int ic_create_sport=0x7f0f0031;

  public static final int ic_create_target=0x7f0f0032;

  public static final int ic_create_target_button=0x7f0f0033;

  public static final int ic_create_telescope=0x7f0f0034;

  public static final int ic_delete_target_hint=0x7f0f0035;

  public static final int ic_download=0x7f0f0036;

  public static final int ic_draw_mood_target_fail=0x7f0f0037;

  public static final int ic_draw_mood_target_success=0x7f0f0038;

  public static final int ic_emoji_cheer=0x7f0f0039;

  public static final int ic_emoji_difficulty=0x7f0f003a;

  public static final int ic_emoji_easy=0x7f0f003b;

  public static final int ic_emoji_optimistic=0x7f0f003c;

  public static final int ic_emoji_suspect_the_life=0x7f0f003d;

  public static final int ic_filter=0x7f0f003e;

  public static final int ic_give_ike_come=0x7f0f003f;

  public static final int ic_give_ike_cow=0x7f0f0040;

  public static final int ic_give_ike_flower=0x7f0f0041;

  public static final int ic_give_ike_heart=0x7f0f0042;

  public static final int ic_give_ike_surprise=0x7f0f0043;

  public static final int ic_keep_count=0x7f0f0044;

  public static final int ic_launcher=0x7f0f0045;

  public static final int ic_launcher_round=0x7f0f0046;

  public static final int ic_like_five=0x7f0f0047;

  public static final int ic_like_four=0x7f0f0048;

  public static final int ic_like_one=0x7f0f0049;

  public static final int ic_like_three=0x7f0f004a;

  public static final int ic_like_two=0x7f0f004b;

  public static final int ic_mine_home=0x7f0f004c;

  public static final int ic_mood_punch_card=0x7f0f004d;

  public static final int ic_mood_punch_card_carmer=0x7f0f004e;

  public static final int ic_mood_punch_card_download=0x7f0f004f;

  public static final int ic_mood_punch_card_edited=0x7f0f0050;

  public static final int ic_mood_punch_card_friend=0x7f0f0051;

  public static final int ic_mood_punch_card_left_mark=0x7f0f0052;

  public static final int ic_mood_punch_card_right_mark=0x7f0f0053;

  public static final int ic_mood_punch_card_two=0x7f0f0054;

  public static final int ic_mood_punch_card_wechat=0x7f0f0055;

  public static final int ic_mood_target_add=0x7f0f0056;

  public static final int ic_mood_target_fail=0x7f0f0057;

  public static final int ic_mood_target_success=0x7f0f0058;

  public static final int ic_mood_tartget_close=0x7f0f0059;

  public static final int ic_mood_tartget_fail=0x7f0f005a;

  public static final int ic_mood_tartget_under=0x7f0f005b;

  public static final int ic_msg_notice=0x7f0f005c;

  public static final int ic_my_wallet=0x7f0f005d;

  public static final int ic_newbie_guide_message=0x7f0f005e;

  public static final int ic_newbie_guide_punch=0x7f0f005f;

  public static final int ic_newbie_guide_punch2=0x7f0f0060;

  public static final int ic_newbie_guide_table=0x7f0f0061;

  public static final int ic_newbie_guide_target=0x7f0f0062;

  public static final int ic_notice_invite=0x7f0f0063;

  public static final int ic_notice_office=0x7f0f0064;

  public static final int ic_notice_priase=0x7f0f0065;

  public static final int ic_notice_remind=0x7f0f0066;

  public static final int ic_permissions_mpt=0x7f0f0067;

  public static final int ic_permisstion_button=0x7f0f0068;

  public static final int ic_permisstion_file=0x7f0f0069;

  public static final int ic_permisstion_iphone=0x7f0f006a;

  public static final int ic_permisstion_location=0x7f0f006b;

  public static final int ic_posters=0x7f0f006c;

  public static final int ic_punch_card_count=0x7f0f006d;

  public static final int ic_runch_nes=0x7f0f006e;

  public static final int ic_select_camera=0x7f0f006f;

  public static final int ic_select_close=0x7f0f0070;

  public static final int ic_select_photo_album=0x7f0f0071;

  public static final int ic_set=0x7f0f0072;

  public static final int ic_share_friend=0x7f0f0073;

  public static final int ic_share_wx=0x7f0f0074;

  public static final int ic_star_contact_tag=0x7f0f0075;

  public static final int ic_start_time=0x7f0f0076;

  public static final int ic_target_manager_suspend=0x7f0f0077;

  public static final int ic_tartget_data_preview_bg=0x7f0f0078;

  public static final int ic_tartget_detail_home=0x7f0f0079;

  public static final int ic_to_right_b=0x7f0f007a;

  public static final int ic_to_right_g=0x7f0f007b;

  public static final int ic_toast_close=0x7f0f007c;

  public static final int ic_toast_success=0x7f0f007d;

  public static final int ic_triangle_b_l=0x7f0f007e;

  public static final int ic_triangle_b_l_p=0x7f0f007f;

  public static final int ic_triangle_b_r=0x7f0f0080;

  public static final int ic_triangle_b_r_p=0x7f0f0081;

  public static final int ic_triangle_r=0x7f0f0082;

  public static final int ic_update_top=0x7f0f0083;

  /**
   * Entry indices follow the names in character order, which is why every ic_ name comes before
   * the first icon_ name: '_' (0x5F) sorts below 'o' (0x6F). Adding or renaming an image therefore
   * shifts the index of every later name. An ID kept outside the running process, such as a saved
   * preference or a notification built earlier, may point at another image after an update. Keep
   * the name when the reference has to outlast a rebuild.
   */
  public static final int icon_about_add_group=0x7f0f0084;

  public static final int icon_about_clock_in=0x7f0f0085;

  public static final int icon_about_dynamic=0x7f0f0086;

  public static final int icon_about_interactive=0x7f0f0087;

  public static final int icon_about_play=0x7f0f0088;

  public static final int icon_add=0x7f0f0089;

  public static final int icon_add_about_group=0x7f0f008a;

  public static final int icon_add_check=0x7f0f008b;

  public static final int icon_add_veri=0x7f0f008c;

  public static final int icon_black_back=0x7f0f008d;

  public static final int icon_button_bg_black=0x7f0f008e;

  public static final int icon_button_bg_gray=0x7f0f008f;

  public static final int icon_camera=0x7f0f0090;

  public static final int icon_cash=0x7f0f0091;

  public static final int icon_cash_out_wx=0x7f0f0092;

  public static final int icon_challenge_failure=0x7f0f0093;

  public static final int icon_challenge_succeeds=0x7f0f0094;

  public static final int icon_chongzhi_wx=0x7f0f0095;

  public static final int icon_chongzhi_zhifub=0x7f0f0096;

  public static final int icon_coin=0x7f0f0097;

  public static final int icon_coin_cash_c=0x7f0f0098;

  public static final int icon_coin_change_c=0x7f0f0099;

  public static final int icon_coin_one=0x7f0f009a;

  public static final int icon_contract_agreed_free=0x7f0f009b;

  public static final int icon_contract_clock=0x7f0f009c;

  public static final int icon_contract_dynamic=0x7f0f009d;

  public static final int icon_contract_group_more_bg=0x7f0f009e;

  public static final int icon_contract_remind=0x7f0f009f;

  public static final int icon_contract_report=0x7f0f00a0;

  public static final int icon_contract_section_information=0x7f0f00a1;

  public static final int icon_contract_share_ui_bg=0x7f0f00a2;

  public static final int icon_create_contract_cost_top=0x7f0f00a3;

  public static final int icon_creating_success=0x7f0f00a4;

  public static final int icon_cz_check=0x7f0f00a5;

  public static final int icon_cz_coin=0x7f0f00a6;

  public static final int icon_cz_normal=0x7f0f00a7;

  public static final int icon_delete_custon=0x7f0f00a8;

  public static final int icon_delete_yzt=0x7f0f00a9;

  public static final int icon_dialog_close=0x7f0f00aa;

  public static final int icon_dialog_free=0x7f0f00ab;

  public static final int icon_dialog_getcoin=0x7f0f00ac;

  public static final int icon_dialog_gold=0x7f0f00ad;

  public static final int icon_dialog_shut_down=0x7f0f00ae;

  public static final int icon_dialog_woven_about_free=0x7f0f00af;

  public static final int icon_dialog_woven_about_gold=0x7f0f00b0;

  public static final int icon_down=0x7f0f00b1;

  public static final int icon_edit_target=0x7f0f00b2;

  public static final int icon_edit_target_time=0x7f0f00b3;

  public static final int icon_exchange=0x7f0f00b4;

  public static final int icon_exit_dialog=0x7f0f00b5;

  public static final int icon_fabu=0x7f0f00b6;

  public static final int icon_fabu_tuij=0x7f0f00b7;

  public static final int icon_fangqi=0x7f0f00b8;

  public static final int icon_fangqirenwu=0x7f0f00b9;

  public static final int icon_fenxianghaoyou3x=0x7f0f00ba;

  public static final int icon_filish=0x7f0f00bb;

  public static final int icon_first_permissions_phone=0x7f0f00bc;

  public static final int icon_first_permissions_positioning=0x7f0f00bd;

  public static final int icon_first_permissions_storage=0x7f0f00be;

  public static final int icon_flag=0x7f0f00bf;

  public static final int icon_go_filish=0x7f0f00c0;

  public static final int icon_gongnue=0x7f0f00c1;

  public static final int icon_hatt_no=0x7f0f00c2;

  public static final int icon_historical_goal=0x7f0f00c3;

  public static final int icon_home_page_add=0x7f0f00c4;

  public static final int icon_home_page_bg=0x7f0f00c5;

  public static final int icon_home_page_bg_top=0x7f0f00c6;

  public static final int icon_home_top=0x7f0f00c7;

  public static final int icon_html_bg=0x7f0f00c8;

  public static final int icon_html_code_bg=0x7f0f00c9;

  public static final int icon_html_dialog=0x7f0f00ca;

  public static final int icon_html_dialog_bg=0x7f0f00cb;

  public static final int icon_html_min_bg=0x7f0f00cc;

  public static final int icon_html_wx=0x7f0f00cd;

  public static final int icon_invita_bg=0x7f0f00ce;

  public static final int icon_invita_btn=0x7f0f00cf;

  public static final int icon_invita_delete=0x7f0f00d0;

  public static final int icon_invitation_home_page=0x7f0f00d1;

  public static final int icon_invition_code_bg=0x7f0f00d2;

  public static final int icon_item_bg_rectangular=0x7f0f00d3;

  public static final int icon_item_contract_gold=0x7f0f00d4;

  public static final int icon_ive_like=0x7f0f00d5;

  public static final int icon_ivtion_bg=0x7f0f00d6;

  public static final int icon_jied_weitongg=0x7f0f00d7;

  public static final int icon_jiedan=0x7f0f00d8;

  public static final int icon_jiedan_fangqi=0x7f0f00d9;

  public static final int icon_jiedan_shehe=0x7f0f00da;

  public static final int icon_jiedan_wanc=0x7f0f00db;

  public static final int icon_jubao=0x7f0f00dc;

  public static final int icon_kefu=0x7f0f00dd;

  public static final int icon_laba=0x7f0f00de;

  public static final int icon_login_default_avatar=0x7f0f00df;

  public static final int icon_login_image=0x7f0f00e0;

  public static final int icon_login_phone=0x7f0f00e1;

  public static final int icon_login_wechat=0x7f0f00e2;

  public static final int icon_members_authority=0x7f0f00e3;

  public static final int icon_members_contract=0x7f0f00e4;

  public static final int icon_messige_tb=0x7f0f00e5;

  public static final int icon_min_coin=0x7f0f00e6;

  public static final int icon_mine_chongzhi=0x7f0f00e7;

  public static final int icon_mine_fabu=0x7f0f00e8;

  public static final int icon_mine_go=0x7f0f00e9;

  public static final int icon_mine_invition=0x7f0f00ea;

  public static final int icon_mine_jiedan=0x7f0f00eb;

  public static final int icon_mine_kefu=0x7f0f00ec;

  public static final int icon_mine_messige=0x7f0f00ed;

  public static final int icon_mine_question=0x7f0f00ee;

  public static final int icon_mine_set=0x7f0f00ef;

  public static final int icon_mission_dialog_bg=0x7f0f00f0;

  public static final int icon_montmorillonite_layer=0x7f0f00f1;

  public static final int icon_my_penny=0x7f0f00f2;

  public static final int icon_my_penny_bg_button=0x7f0f00f3;

  public static final int icon_my_penny_bg_top=0x7f0f00f4;

  public static final int icon_new_comers_bg=0x7f0f00f5;

  public static final int icon_no_cash=0x7f0f00f6;

  public static final int icon_no_take_note=0x7f0f00f7;

  public static final int icon_normal=0x7f0f00f8;

  public static final int icon_notice=0x7f0f00f9;

  public static final int icon_photo_editors=0x7f0f00fa;

  public static final int icon_pictures_choose=0x7f0f00fb;

  public static final int icon_popup_window_bg=0x7f0f00fc;

  public static final int icon_remind_bg_selected=0x7f0f00fd;

  public static final int icon_remind_bg_unselected=0x7f0f00fe;

  public static final int icon_report=0x7f0f00ff;

  public static final int icon_right_arrow=0x7f0f0100;

  public static final int icon_right_back_right=0x7f0f0101;

  public static final int icon_right_gray_arrow=0x7f0f0102;

  public static final int icon_set_about=0x7f0f0103;

  public static final int icon_set_clear=0x7f0f0104;

  public static final int icon_set_updatwe=0x7f0f0105;

  public static final int icon_set_xiaosi=0x7f0f0106;

  public static final int icon_setbg=0x7f0f0107;

  public static final int icon_share_posters_bg=0x7f0f0108;

  public static final int icon_successful_contract=0x7f0f0109;

  public static final int icon_switch_thumb=0x7f0f010a;

  public static final int icon_target_history_failure=0x7f0f010b;

  public static final int icon_target_history_successful=0x7f0f010c;

  public static final int icon_target_invitation=0x7f0f010d;

  public static final int icon_target_invitation_share=0x7f0f010e;

  public static final int icon_task_nocontent=0x7f0f010f;

  public static final int icon_time_remind=0x7f0f0110;

  public static final int icon_top_rawrd=0x7f0f0111;

  public static final int icon_type_check=0x7f0f0112;

  public static final int icon_type_normal=0x7f0f0113;

  public static final int icon_up=0x7f0f0114;

  public static final int icon_update=0x7f0f0115;

  public static final int icon_verification=0x7f0f0116;

  public static final int icon_video_codin=0x7f0f0117;

  public static final int icon_video_sign=0x7f0f0118;

  public static final int icon_wal_dajiang=0x7f0f0119;

  public static final int icon_welcome_bg=0x7f0f011a;

  public static final int icon_welcome_image=0x7f0f011b;

  public static final int icon_white_point=0x7f0f011c;

  public static final int icon_woven_about_top_bg=0x7f0f011d;

  public static final int icon_write_back=0x7f0f011e;

  public static final int icon_yzt_normal=0x7f0f011f;

  public static final int id_target_delete=0x7f0f0120;

  public static final int link=0x7f0f0121;

  public static final int logo=0x7f0f0122;

  public static final int normal=0x7f0f0123;

  public static final int notify_logo=0x7f0f0124;

  public static final int popup_window_content_bg=0x7f0f0125;

  public static final int share_contract_bg=0x7f0f0126;

  public static final int share_contract_bg_mask=0x7f0f0127;

  /**
   * This is the last entry. 0x7f0f0128 has entry index 0x128 = 296, and the indices run from 0 to
   * 296 with no gaps, so this type holds 297 images. A new name sorting after this one would take
   * 0x7f0f0129.
   */
  public static final int wechat_invite=0x7f0f0128;

  /**
   * The class only carries constants, so the private constructor stops anyone creating an
   * instance. Fields are read statically, as in R$mipmap.logo.
   */
  private R$mipmap() {
  }
}
