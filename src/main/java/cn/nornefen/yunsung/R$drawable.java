/*
 * Assigns each drawable resource name a fixed Android resource ID, so code can pass a constant to
 * drawable-loading calls such as Resources.getDrawable instead of looking a name up at runtime.
 * Every value has the layout 0x7fTTEEEE: package byte 0x7f, type byte 0x08 shared by all fields
 * here, and a 16-bit entry index. The 375 fields run in name order, and their indexes rise by
 * exactly one from 0x0007 to 0x017d, so each ID is unique. Only constants and a private
 * constructor are declared, so there is no state and no required call order.
 */
package cn.nornefen.yunsung;

/**
 * Final with a private constructor, so it is neither subclassed nor instantiated, and every use
 * goes through the static fields. Each field is a static final int with a constant initializer,
 * which Java treats as a compile-time constant and copies into each class that reads it, so a
 * changed value reaches a caller only once that caller is recompiled. A value that matches no
 * resource in the packaged table makes Resources lookups throw Resources.NotFoundException, and a
 * value with a middle byte other than 0x08 names a resource of a different type.
 */
public final class R$drawable {
  /**
   * First field: 0x7f080007 splits into package 0x7f, type 0x08 and entry 0x0007. Any later field
   * equals 0x7f080007 plus its distance from here. For example, abc_btn_check_to_on_mtrl_000 is
   * five fields down, so its entry is 0x0007 + 5 = 0x000c, which matches its value.
   */
  public static final int abc_ab_share_pack_mtrl_alpha = 0x7f080007;

  public static final int abc_action_bar_item_background_material = 0x7f080008;

  public static final int abc_btn_borderless_material = 0x7f080009;

  /**
   * abc_btn_check_material (0x000a) and the _anim name below (0x000b) are distinct entries. A name
   * that is a prefix of a longer one sorts ahead of it in this list.
   */
  public static final int abc_btn_check_material = 0x7f08000a;

  public static final int abc_btn_check_material_anim = 0x7f08000b;

  public static final int abc_btn_check_to_on_mtrl_000 = 0x7f08000c;

  public static final int abc_btn_check_to_on_mtrl_015 = 0x7f08000d;

  public static final int abc_btn_colored_material = 0x7f08000e;

  public static final int abc_btn_default_mtrl_shape = 0x7f08000f;

  public static final int abc_btn_radio_material = 0x7f080010;

  public static final int abc_btn_radio_material_anim = 0x7f080011;

  public static final int abc_btn_radio_to_on_mtrl_000 = 0x7f080012;

  public static final int abc_btn_radio_to_on_mtrl_015 = 0x7f080013;

  /**
   * The digit suffixes are compared as characters, which is why _00001 (0x0014) comes before
   * _00012 (0x0015).
   */
  public static final int abc_btn_switch_to_on_mtrl_00001 = 0x7f080014;

  public static final int abc_btn_switch_to_on_mtrl_00012 = 0x7f080015;

  public static final int abc_cab_background_internal_bg = 0x7f080016;

  public static final int abc_cab_background_top_material = 0x7f080017;

  public static final int abc_cab_background_top_mtrl_alpha = 0x7f080018;

  public static final int abc_control_background_material = 0x7f080019;

  public static final int abc_dialog_material_background = 0x7f08001a;

  public static final int abc_edit_text_material = 0x7f08001b;

  /**
   * abc_ic_ab_back_material (0x001c) precedes abc_ic_arrow_drop_right_black_24dp (0x001d) because
   * 'b' sorts before 'r' at the first character where the two names differ.
   */
  public static final int abc_ic_ab_back_material = 0x7f08001c;

  public static final int abc_ic_arrow_drop_right_black_24dp = 0x7f08001d;

  public static final int abc_ic_clear_material = 0x7f08001e;

  public static final int abc_ic_commit_search_api_mtrl_alpha = 0x7f08001f;

  public static final int abc_ic_go_search_api_material = 0x7f080020;

  public static final int abc_ic_menu_copy_mtrl_am_alpha = 0x7f080021;

  public static final int abc_ic_menu_cut_mtrl_alpha = 0x7f080022;

  public static final int abc_ic_menu_overflow_material = 0x7f080023;

  public static final int abc_ic_menu_paste_mtrl_am_alpha = 0x7f080024;

  public static final int abc_ic_menu_selectall_mtrl_alpha = 0x7f080025;

  public static final int abc_ic_menu_share_mtrl_alpha = 0x7f080026;

  public static final int abc_ic_search_api_material = 0x7f080027;

  public static final int abc_ic_voice_search_api_material = 0x7f080028;

  public static final int abc_item_background_holo_dark = 0x7f080029;

  public static final int abc_item_background_holo_light = 0x7f08002a;

  public static final int abc_list_divider_material = 0x7f08002b;

  public static final int abc_list_divider_mtrl_alpha = 0x7f08002c;

  public static final int abc_list_focused_holo = 0x7f08002d;

  public static final int abc_list_longpressed_holo = 0x7f08002e;

  public static final int abc_list_pressed_holo_dark = 0x7f08002f;

  public static final int abc_list_pressed_holo_light = 0x7f080030;

  public static final int abc_list_selector_background_transition_holo_dark = 0x7f080031;

  public static final int abc_list_selector_background_transition_holo_light = 0x7f080032;

  public static final int abc_list_selector_disabled_holo_dark = 0x7f080033;

  public static final int abc_list_selector_disabled_holo_light = 0x7f080034;

  public static final int abc_list_selector_holo_dark = 0x7f080035;

  public static final int abc_list_selector_holo_light = 0x7f080036;

  /**
   * Mid-run check: this field is 48 places after the first, and 0x0007 + 48 = 55 = 0x0037, which
   * matches its value.
   */
  public static final int abc_menu_hardkey_panel_mtrl_mult = 0x7f080037;

  public static final int abc_popup_background_mtrl_mult = 0x7f080038;

  public static final int abc_ratingbar_indicator_material = 0x7f080039;

  public static final int abc_ratingbar_material = 0x7f08003a;

  public static final int abc_ratingbar_small_material = 0x7f08003b;

  public static final int abc_scrubber_control_off_mtrl_alpha = 0x7f08003c;

  public static final int abc_scrubber_control_to_pressed_mtrl_000 = 0x7f08003d;

  public static final int abc_scrubber_control_to_pressed_mtrl_005 = 0x7f08003e;

  public static final int abc_scrubber_primary_mtrl_alpha = 0x7f08003f;

  public static final int abc_scrubber_track_mtrl_alpha = 0x7f080040;

  public static final int abc_seekbar_thumb_material = 0x7f080041;

  public static final int abc_seekbar_tick_mark_material = 0x7f080042;

  public static final int abc_seekbar_track_material = 0x7f080043;

  public static final int abc_spinner_mtrl_am_alpha = 0x7f080044;

  public static final int abc_spinner_textfield_background_material = 0x7f080045;

  public static final int abc_star_black_48dp = 0x7f080046;

  public static final int abc_star_half_black_48dp = 0x7f080047;

  public static final int abc_switch_thumb_material = 0x7f080048;

  /**
   * abc_switch_ precedes abc_tab_ because 's' sorts before 't'. The two entries are 0x0049 and
   * 0x004a.
   */
  public static final int abc_switch_track_mtrl_alpha = 0x7f080049;

  public static final int abc_tab_indicator_material = 0x7f08004a;

  public static final int abc_tab_indicator_mtrl_alpha = 0x7f08004b;

  public static final int abc_text_cursor_material = 0x7f08004c;

  public static final int abc_text_select_handle_left_mtrl = 0x7f08004d;

  public static final int abc_text_select_handle_middle_mtrl = 0x7f08004e;

  public static final int abc_text_select_handle_right_mtrl = 0x7f08004f;

  public static final int abc_textfield_activated_mtrl_alpha = 0x7f080050;

  public static final int abc_textfield_default_mtrl_alpha = 0x7f080051;

  public static final int abc_textfield_search_activated_mtrl_alpha = 0x7f080052;

  public static final int abc_textfield_search_default_mtrl_alpha = 0x7f080053;

  public static final int abc_textfield_search_material = 0x7f080054;

  /**
   * Last abc_ entry. It is 78 places after the first field, and 0x0007 + 78 = 85 = 0x0055, so the
   * one-step rule holds across the whole abc_ run.
   */
  public static final int abc_vector_test = 0x7f080055;

  /**
   * Order is over whole names, not grouped by prefix, so avd_ follows abc_ with no gap between the
   * IDs: 0x0055, then 0x0056.
   */
  public static final int avd_hide_password = 0x7f080056;

  public static final int avd_show_password = 0x7f080057;

  /**
   * The btn_ names take eight consecutive IDs, 0x0058 through 0x005f. Each _animation name follows
   * its own shorter state name.
   */
  public static final int btn_checkbox_checked_mtrl = 0x7f080058;

  public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 0x7f080059;

  public static final int btn_checkbox_unchecked_mtrl = 0x7f08005a;

  public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 0x7f08005b;

  public static final int btn_radio_off_mtrl = 0x7f08005c;

  public static final int btn_radio_off_to_on_mtrl_animation = 0x7f08005d;

  public static final int btn_radio_on_mtrl = 0x7f08005e;

  public static final int btn_radio_on_to_off_mtrl_animation = 0x7f08005f;

  /**
   * The design_ names take five IDs in a row, 0x0060 to 0x0064, between the btn_ and fab_ runs.
   */
  public static final int design_fab_background = 0x7f080060;

  public static final int design_ic_visibility = 0x7f080061;

  public static final int design_ic_visibility_off = 0x7f080062;

  public static final int design_password_eye = 0x7f080063;

  public static final int design_snackbar_background = 0x7f080064;

  /**
   * fab_bg_mini (0x0065) precedes fab_bg_normal (0x0066) because 'm' sorts before 'n'.
   */
  public static final int fab_bg_mini = 0x7f080065;

  public static final int fab_bg_normal = 0x7f080066;

  /**
   * The ic_ run covers 0x0067 to 0x009c, which is 54 entries.
   */
  public static final int ic_addcircleflag = 0x7f080067;

  public static final int ic_addflag = 0x7f080068;

  public static final int ic_addpflag = 0x7f080069;

  /**
   * Character order puts underscore (0x5f) before lowercase letters, so ic_arrow_top gets 0x006a
   * and ic_arrowright gets 0x006b.
   */
  public static final int ic_arrow_top = 0x7f08006a;

  public static final int ic_arrowright = 0x7f08006b;

  public static final int ic_backflag = 0x7f08006c;

  public static final int ic_backpflag = 0x7f08006d;

  public static final int ic_band = 0x7f08006e;

  /**
   * ic_camera is 0x006f, and its longer form ic_camera_enhance_black_24dp follows directly at
   * 0x0070.
   */
  public static final int ic_camera = 0x7f08006f;

  public static final int ic_camera_enhance_black_24dp = 0x7f080070;

  public static final int ic_chima = 0x7f080071;

  public static final int ic_chimagroup = 0x7f080072;

  public static final int ic_clock_black_24dp = 0x7f080073;

  public static final int ic_close = 0x7f080074;

  public static final int ic_closep = 0x7f080075;

  public static final int ic_color = 0x7f080076;

  public static final int ic_editflag = 0x7f080077;

  public static final int ic_error_tag = 0x7f080078;

  public static final int ic_fenlei = 0x7f080079;

  public static final int ic_flash_auto = 0x7f08007a;

  public static final int ic_flash_off = 0x7f08007b;

  public static final int ic_flash_on = 0x7f08007c;

  public static final int ic_gonghuoshang = 0x7f08007d;

  public static final int ic_groupflag = 0x7f08007e;

  public static final int ic_keyboard_black_24dp = 0x7f08007f;

  /**
   * ic_launcher_background (0x0080) and ic_launcher_foreground (0x0081) are separate IDs, and 'b'
   * before 'f' fixes their order.
   */
  public static final int ic_launcher_background = 0x7f080080;

  public static final int ic_launcher_foreground = 0x7f080081;

  public static final int ic_loading = 0x7f080082;

  public static final int ic_loadingflag = 0x7f080083;

  public static final int ic_luru = 0x7f080084;

  public static final int ic_menu_home = 0x7f080085;

  public static final int ic_menu_tool = 0x7f080086;

  public static final int ic_mianliao = 0x7f080087;

  public static final int ic_moreflag = 0x7f080088;

  public static final int ic_morepflag = 0x7f080089;

  /**
   * The ic_mtrl_ names sit inside the ic_ run after ic_morepflag, because 'o' precedes 't'. They
   * take 0x008a to 0x008d.
   */
  public static final int ic_mtrl_checked_circle = 0x7f08008a;

  public static final int ic_mtrl_chip_checked_black = 0x7f08008b;

  public static final int ic_mtrl_chip_checked_circle = 0x7f08008c;

  public static final int ic_mtrl_chip_close_circle = 0x7f08008d;

  public static final int ic_netwrong = 0x7f08008e;

  public static final int ic_photo = 0x7f08008f;

  public static final int ic_pinpai = 0x7f080090;

  public static final int ic_repeat_black_24dp = 0x7f080091;

  public static final int ic_search = 0x7f080092;

  public static final int ic_selectflag = 0x7f080093;

  public static final int ic_shoucangflag = 0x7f080094;

  public static final int ic_shouquan = 0x7f080095;

  public static final int ic_store = 0x7f080096;

  public static final int ic_stz = 0x7f080097;

  public static final int ic_tongji = 0x7f080098;

  public static final int ic_toolsflag = 0x7f080099;

  public static final int ic_unband = 0x7f08009a;

  public static final int ic_vip = 0x7f08009b;

  public static final int ic_xiaoshou = 0x7f08009c;

  public static final int level_status = 0x7f08009d;

  public static final int listview_line = 0x7f08009e;

  /**
   * The material_ entries occupy ten consecutive IDs, 0x009f to 0x00a8.
   */
  public static final int material_cursor_drawable = 0x7f08009f;

  public static final int material_ic_calendar_black_24dp = 0x7f0800a0;

  public static final int material_ic_clear_black_24dp = 0x7f0800a1;

  public static final int material_ic_edit_black_24dp = 0x7f0800a2;

  public static final int material_ic_keyboard_arrow_left_black_24dp = 0x7f0800a3;

  public static final int material_ic_keyboard_arrow_next_black_24dp = 0x7f0800a4;

  public static final int material_ic_keyboard_arrow_previous_black_24dp = 0x7f0800a5;

  public static final int material_ic_keyboard_arrow_right_black_24dp = 0x7f0800a6;

  public static final int material_ic_menu_arrow_down_black_24dp = 0x7f0800a7;

  public static final int material_ic_menu_arrow_up_black_24dp = 0x7f0800a8;

  /**
   * The mis_ run holds 12 entries, 0x00a9 through 0x00b4. mis_asv (0x00aa) precedes mis_asy
   * (0x00ab) only by their last letter.
   */
  public static final int mis_action_btn = 0x7f0800a9;

  public static final int mis_asv = 0x7f0800aa;

  public static final int mis_asy = 0x7f0800ab;

  public static final int mis_btn_back = 0x7f0800ac;

  public static final int mis_btn_selected = 0x7f0800ad;

  public static final int mis_btn_unselected = 0x7f0800ae;

  public static final int mis_default_check = 0x7f0800af;

  public static final int mis_default_check_s = 0x7f0800b0;

  public static final int mis_default_error = 0x7f0800b1;

  public static final int mis_ic_menu_back = 0x7f0800b2;

  public static final int mis_selector_indicator = 0x7f0800b3;

  public static final int mis_text_indicator = 0x7f0800b4;

  /**
   * The mtrl_ names sort after mis_ because 'i' precedes 't'. Their run spans ten IDs, 0x00b5 to
   * 0x00be.
   */
  public static final int mtrl_dialog_background = 0x7f0800b5;

  public static final int mtrl_dropdown_arrow = 0x7f0800b6;

  public static final int mtrl_ic_arrow_drop_down = 0x7f0800b7;

  public static final int mtrl_ic_arrow_drop_up = 0x7f0800b8;

  public static final int mtrl_ic_cancel = 0x7f0800b9;

  public static final int mtrl_ic_error = 0x7f0800ba;

  public static final int mtrl_navigation_bar_item_background = 0x7f0800bb;

  public static final int mtrl_popupmenu_background = 0x7f0800bc;

  public static final int mtrl_popupmenu_background_overlay = 0x7f0800bd;

  public static final int mtrl_tabs_default_indicator = 0x7f0800be;

  public static final int navigation_empty_icon = 0x7f0800bf;

  public static final int notification_action_background = 0x7f0800c0;

  /**
   * notification_bg (0x00c1) is followed by its longer forms in character order: _low (0x00c2),
   * _low_normal, _low_pressed, then _normal (0x00c5) and _normal_pressed (0x00c6).
   */
  public static final int notification_bg = 0x7f0800c1;

  public static final int notification_bg_low = 0x7f0800c2;

  public static final int notification_bg_low_normal = 0x7f0800c3;

  public static final int notification_bg_low_pressed = 0x7f0800c4;

  public static final int notification_bg_normal = 0x7f0800c5;

  public static final int notification_bg_normal_pressed = 0x7f0800c6;

  public static final int notification_icon_background = 0x7f0800c7;

  public static final int notification_template_icon_bg = 0x7f0800c8;

  public static final int notification_template_icon_low_bg = 0x7f0800c9;

  public static final int notification_tile_bg = 0x7f0800ca;

  /**
   * notify_ follows every notification_ name, since 'i' precedes 'y' at the sixth character, which
   * gives it 0x00cb.
   */
  public static final int notify_panel_notification_icon_bg = 0x7f0800cb;

  /**
   * Midpoint check: progressbar is 197 fields after the first, so 0x0007 + 197 = 204 = 0x00cc.
   */
  public static final int progressbar = 0x7f0800cc;

  /**
   * The ps_ run holds 62 entries, 0x00cd through 0x010a.
   */
  public static final int ps_album_bg = 0x7f0800cd;

  public static final int ps_anim_progress = 0x7f0800ce;

  public static final int ps_audio_placeholder = 0x7f0800cf;

  public static final int ps_btn_left_bottom_selector = 0x7f0800d0;

  public static final int ps_btn_left_normal = 0x7f0800d1;

  public static final int ps_btn_left_select = 0x7f0800d2;

  public static final int ps_btn_right_bottom_selector = 0x7f0800d3;

  public static final int ps_btn_right_normal = 0x7f0800d4;

  public static final int ps_btn_right_select = 0x7f0800d5;

  public static final int ps_btn_selector = 0x7f0800d6;

  public static final int ps_cancel_default_bg = 0x7f0800d7;

  public static final int ps_checkbox_selector = 0x7f0800d8;

  public static final int ps_default_num_oval_normal = 0x7f0800d9;

  public static final int ps_default_num_oval_selected = 0x7f0800da;

  public static final int ps_default_num_selector = 0x7f0800db;

  public static final int ps_dialog_loading_bg = 0x7f0800dc;

  public static final int ps_dialog_shadow = 0x7f0800dd;

  public static final int ps_gif_tag = 0x7f0800de;

  /**
   * ps_ic_audio (0x00df) comes ahead of its longer forms. _placeholder, _play, _play_cover and
   * _stop take 0x00e0 to 0x00e3 in that character order.
   */
  public static final int ps_ic_audio = 0x7f0800df;

  public static final int ps_ic_audio_placeholder = 0x7f0800e0;

  public static final int ps_ic_audio_play = 0x7f0800e1;

  public static final int ps_ic_audio_play_cover = 0x7f0800e2;

  public static final int ps_ic_audio_stop = 0x7f0800e3;

  public static final int ps_ic_back = 0x7f0800e4;

  public static final int ps_ic_black_back = 0x7f0800e5;

  public static final int ps_ic_camera = 0x7f0800e6;

  public static final int ps_ic_default_arrow = 0x7f0800e7;

  public static final int ps_ic_delete = 0x7f0800e8;

  public static final int ps_ic_editor = 0x7f0800e9;

  public static final int ps_ic_fast_play = 0x7f0800ea;

  public static final int ps_ic_grey_arrow = 0x7f0800eb;

  public static final int ps_ic_no_data = 0x7f0800ec;

  public static final int ps_ic_normal = 0x7f0800ed;

  public static final int ps_ic_normal_back = 0x7f0800ee;

  public static final int ps_ic_placeholder = 0x7f0800ef;

  public static final int ps_ic_preview_selected = 0x7f0800f0;

  public static final int ps_ic_progress = 0x7f0800f1;

  public static final int ps_ic_seek_bar_thumb = 0x7f0800f2;

  public static final int ps_ic_selected = 0x7f0800f3;

  public static final int ps_ic_shadow_bg = 0x7f0800f4;

  public static final int ps_ic_slow_audio = 0x7f0800f5;

  public static final int ps_ic_trans_1px = 0x7f0800f6;

  public static final int ps_ic_video = 0x7f0800f7;

  public static final int ps_ic_video_play = 0x7f0800f8;

  public static final int ps_image_placeholder = 0x7f0800f9;

  public static final int ps_item_select_bg = 0x7f0800fa;

  public static final int ps_layer_progress = 0x7f0800fb;

  public static final int ps_num_oval = 0x7f0800fc;

  public static final int ps_orange_oval = 0x7f0800fd;

  /**
   * ps_original_checkbox (0x00fe) precedes the two longer ps_original_ names at 0x00ff and 0x0100,
   * because 'c' sorts before their next character.
   */
  public static final int ps_original_checkbox = 0x7f0800fe;

  public static final int ps_original_wechat_normal = 0x7f0800ff;

  public static final int ps_original_wechat_selected = 0x7f080100;

  public static final int ps_preview_checkbox_selector = 0x7f080101;

  public static final int ps_preview_gallery_bg = 0x7f080102;

  public static final int ps_preview_gallery_frame = 0x7f080103;

  public static final int ps_seek_bar_thumb_normal = 0x7f080104;

  public static final int ps_seek_bar_thumb_pressed = 0x7f080105;

  public static final int ps_select_complete_bg = 0x7f080106;

  public static final int ps_select_complete_normal_bg = 0x7f080107;

  public static final int ps_transparent_space = 0x7f080108;

  public static final int ps_view_normal = 0x7f080109;

  public static final int ps_view_press = 0x7f08010a;

  /**
   * The selector_ run holds 39 entries, 0x010b through 0x0131.
   */
  public static final int selector_add = 0x7f08010b;

  public static final int selector_back = 0x7f08010c;

  public static final int selector_bottom_corner_blue = 0x7f08010d;

  public static final int selector_check = 0x7f08010e;

  public static final int selector_close = 0x7f08010f;

  public static final int selector_close_white = 0x7f080110;

  public static final int selector_corner_blue = 0x7f080111;

  public static final int selector_corner_blue2 = 0x7f080112;

  public static final int selector_corner_red = 0x7f080113;

  public static final int selector_gradient_blue_corner40 = 0x7f080114;

  public static final int selector_gradient_green = 0x7f080115;

  public static final int selector_gradient_green_corner40 = 0x7f080116;

  public static final int selector_gradient_white_corner40 = 0x7f080117;

  /**
   * The four selector_home_ names take 0x0118 to 0x011b, in the order home, message, my, tools.
   */
  public static final int selector_home_home = 0x7f080118;

  public static final int selector_home_message = 0x7f080119;

  public static final int selector_home_my = 0x7f08011a;

  public static final int selector_home_tools = 0x7f08011b;

  public static final int selector_isselect = 0x7f08011c;

  public static final int selector_left_bottom_corner_blue = 0x7f08011d;

  public static final int selector_left_bottom_corner_light = 0x7f08011e;

  public static final int selector_left_bottom_corner_red = 0x7f08011f;

  public static final int selector_left_bottom_corner_white = 0x7f080120;

  public static final int selector_left_corner_blue = 0x7f080121;

  public static final int selector_left_corner_blue_white = 0x7f080122;

  public static final int selector_left_corner_white_blue = 0x7f080123;

  public static final int selector_more = 0x7f080124;

  public static final int selector_orange = 0x7f080125;

  public static final int selector_right_bottom_corner_blue = 0x7f080126;

  /**
   * A trailing digit sorts after the shorter name, so selector_right_bottom_corner_blue5 (0x0127)
   * follows selector_right_bottom_corner_blue (0x0126).
   */
  public static final int selector_right_bottom_corner_blue5 = 0x7f080127;

  public static final int selector_right_bottom_corner_white = 0x7f080128;

  public static final int selector_right_corner_blue_white = 0x7f080129;

  /**
   * selector_right_corner_white (0x012a) sits between _blue_white (0x0129) and its own longer form
   * _white_blue (0x012b).
   */
  public static final int selector_right_corner_white = 0x7f08012a;

  public static final int selector_right_corner_white_blue = 0x7f08012b;

  public static final int selector_view_blue_bluep = 0x7f08012c;

  public static final int selector_view_light_more = 0x7f08012d;

  public static final int selector_view_orange = 0x7f08012e;

  public static final int selector_view_red = 0x7f08012f;

  public static final int selector_view_white_blue = 0x7f080130;

  public static final int selector_view_white_light = 0x7f080131;

  /**
   * The shape_ run holds 47 entries, 0x0132 through 0x0160.
   */
  public static final int shape_bottom_corner_blue = 0x7f080132;

  public static final int shape_bottom_corner_blue_press = 0x7f080133;

  public static final int shape_corner_black = 0x7f080134;

  public static final int shape_corner_blue = 0x7f080135;

  public static final int shape_corner_bluep = 0x7f080136;

  public static final int shape_corner_top = 0x7f080137;

  public static final int shape_corner_white = 0x7f080138;

  public static final int shape_corner_white5 = 0x7f080139;

  /**
   * Names beginning shape_cornor_ form their own run after every shape_corner_ name, since 'o'
   * follows 'e'. Here they start at 0x013a.
   */
  public static final int shape_cornor_black_toast = 0x7f08013a;

  public static final int shape_cornor_gray = 0x7f08013b;

  public static final int shape_cornor_gray5 = 0x7f08013c;

  public static final int shape_cornor_white = 0x7f08013d;

  public static final int shape_dotted = 0x7f08013e;

  public static final int shape_gradient_blue_corner40 = 0x7f08013f;

  public static final int shape_gradient_blue_corner40p = 0x7f080140;

  public static final int shape_gradient_green = 0x7f080141;

  public static final int shape_gradient_green_corner40 = 0x7f080142;

  public static final int shape_gradient_green_corner40p = 0x7f080143;

  public static final int shape_gradient_greenenable = 0x7f080144;

  /**
   * shape_gradient_vip1 through vip7 take seven consecutive IDs, 0x0145 to 0x014b, one per digit.
   */
  public static final int shape_gradient_vip1 = 0x7f080145;

  public static final int shape_gradient_vip2 = 0x7f080146;

  public static final int shape_gradient_vip3 = 0x7f080147;

  public static final int shape_gradient_vip4 = 0x7f080148;

  public static final int shape_gradient_vip5 = 0x7f080149;

  public static final int shape_gradient_vip6 = 0x7f08014a;

  public static final int shape_gradient_vip7 = 0x7f08014b;

  public static final int shape_gradient_white_corner40 = 0x7f08014c;

  public static final int shape_gradient_white_corner40p = 0x7f08014d;

  public static final int shape_left_corner_blue = 0x7f08014e;

  public static final int shape_left_corner_blue_press = 0x7f08014f;

  public static final int shape_oval_blue = 0x7f080150;

  public static final int shape_oval_red = 0x7f080151;

  public static final int shape_oval_white = 0x7f080152;

  public static final int shape_oval_zi = 0x7f080153;

  public static final int shape_right_corner_white = 0x7f080154;

  public static final int shape_right_corner_white_press = 0x7f080155;

  /**
   * shape_righttop_triangle (0x0156) follows shape_right_corner_white_press (0x0155) because '_'
   * sorts before 't'.
   */
  public static final int shape_righttop_triangle = 0x7f080156;

  public static final int shape_search = 0x7f080157;

  public static final int shape_search2 = 0x7f080158;

  /**
   * The shape_stoken_ names (0x0159, 0x015a) precede shape_stroke (0x015b) since 'o' sorts before
   * 'r'.
   */
  public static final int shape_stoken_blue = 0x7f080159;

  public static final int shape_stoken_red = 0x7f08015a;

  public static final int shape_stroke = 0x7f08015b;

  public static final int shape_stroke_light = 0x7f08015c;

  public static final int shape_stroke_white = 0x7f08015d;

  public static final int shape_toast_error = 0x7f08015e;

  public static final int shape_toast_normal = 0x7f08015f;

  public static final int shape_vip_h = 0x7f080160;

  /**
   * spinner (0x0161) has no prefix and still lands by plain name order, between shape_vip_h and
   * switch_button_1_1_3x.
   */
  public static final int spinner = 0x7f080161;

  public static final int switch_button_1_1_3x = 0x7f080162;

  public static final int switch_button_2_1_3x = 0x7f080163;

  public static final int test_custom_background = 0x7f080164;

  /**
   * tooltip_frame_dark and tooltip_frame_light take 0x0165 and 0x0166, and 'd' before 'l' fixes
   * their order.
   */
  public static final int tooltip_frame_dark = 0x7f080165;

  public static final int tooltip_frame_light = 0x7f080166;

  /**
   * The ucrop_ run holds 21 entries, 0x0167 through 0x017b.
   */
  public static final int ucrop_crop = 0x7f080167;

  public static final int ucrop_gallery_bg = 0x7f080168;

  public static final int ucrop_gallery_current = 0x7f080169;

  public static final int ucrop_ic_angle = 0x7f08016a;

  public static final int ucrop_ic_crop = 0x7f08016b;

  public static final int ucrop_ic_crop_unselected = 0x7f08016c;

  public static final int ucrop_ic_cross = 0x7f08016d;

  public static final int ucrop_ic_done = 0x7f08016e;

  public static final int ucrop_ic_next = 0x7f08016f;

  public static final int ucrop_ic_reset = 0x7f080170;

  public static final int ucrop_ic_rotate = 0x7f080171;

  public static final int ucrop_ic_rotate_unselected = 0x7f080172;

  public static final int ucrop_ic_scale = 0x7f080173;

  public static final int ucrop_ic_scale_unselected = 0x7f080174;

  public static final int ucrop_rotate = 0x7f080175;

  public static final int ucrop_scale = 0x7f080176;

  public static final int ucrop_shadow_upside = 0x7f080177;

  public static final int ucrop_vector_ic_crop = 0x7f080178;

  /**
   * ucrop_vector_loader (0x0179) and ucrop_vector_loader_animated (0x017a) are separate IDs, and
   * the shorter name comes first.
   */
  public static final int ucrop_vector_loader = 0x7f080179;

  public static final int ucrop_vector_loader_animated = 0x7f08017a;

  public static final int ucrop_wrapper_controls_shape = 0x7f08017b;

  public static final int wheel_bg = 0x7f08017c;

  /**
   * Last field: it is 374 places after the first, so 0x0007 + 374 = 381 = 0x017d, the highest
   * entry index in this class.
   */
  public static final int wheel_val = 0x7f08017d;

  /**
   * Private, so no instance can be created and the class acts only as a namespace for the
   * constants above.
   */
  private R$drawable() {}
}
