/*
 * Maps drawable resource names to the int IDs that resource lookups accept, as one
 * non-instantiable holder of static final fields. Most IDs are constant initializers written
 * inline, so the compiler copies them into any class that reads them. Eight fields are blank
 * finals instead, and the static block below assigns them once when this class is initialized.
 * Read in declaration order, every ID shares the 0x7f08 high half and rises strictly as the names
 * go from a to z, with gaps where no entry is declared.
 */
package com.google.android.material;

/**
 * Final with a private constructor, so it serves only as a namespace. Callers read its fields
 * statically, for example R$drawable.abc_vector_test, and never create an instance.
 */
public final class R$drawable {
	/**
	 * Each inline value here is a compile-time constant. A class that reads it gets the number
	 * compiled into its own bytecode, so changing a value means recompiling every class that reads
	 * it. The values are not contiguous, so code must never derive one ID by adding an offset to
	 * another.
	 */
	public static final int abc_ab_share_pack_mtrl_alpha = 0x7f080007;
	public static final int abc_action_bar_item_background_material = 0x7f080008;
	public static final int abc_btn_borderless_material = 0x7f080009;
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
	public static final int abc_btn_switch_to_on_mtrl_00001 = 0x7f080014;
	public static final int abc_btn_switch_to_on_mtrl_00012 = 0x7f080015;
	public static final int abc_cab_background_internal_bg = 0x7f080016;
	public static final int abc_cab_background_top_material = 0x7f080017;
	public static final int abc_cab_background_top_mtrl_alpha = 0x7f080018;
	public static final int abc_control_background_material = 0x7f080019;
	public static final int abc_dialog_material_background = 0x7f08001a;
	public static final int abc_edit_text_material = 0x7f08001b;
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
	/**
	 * The numbering jumps here from 0x...45 to 0x...48. IDs 0x7f080046 and 0x7f080047 belong to no
	 * field, so a lookup keyed by those numbers finds nothing in this class.
	 */
	public static final int abc_switch_thumb_material = 0x7f080048;
	public static final int abc_switch_track_mtrl_alpha = 0x7f080049;
	public static final int abc_tab_indicator_material = 0x7f08004a;
	public static final int abc_tab_indicator_mtrl_alpha = 0x7f08004b;
	public static final int abc_text_cursor_material = 0x7f08004c;
	/**
	 * Another gap: 0x...4d to 0x...4f are skipped after abc_text_cursor_material, so the
	 * abc_textfield entries resume at 0x...50.
	 */
	public static final int abc_textfield_activated_mtrl_alpha = 0x7f080050;
	public static final int abc_textfield_default_mtrl_alpha = 0x7f080051;
	public static final int abc_textfield_search_activated_mtrl_alpha = 0x7f080052;
	public static final int abc_textfield_search_default_mtrl_alpha = 0x7f080053;
	public static final int abc_textfield_search_material = 0x7f080054;
	public static final int abc_vector_test = 0x7f080055;
	public static final int avd_hide_password = 0x7f080056;
	public static final int avd_show_password = 0x7f080057;
	public static final int btn_checkbox_checked_mtrl = 0x7f080058;
	public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 0x7f080059;
	public static final int btn_checkbox_unchecked_mtrl = 0x7f08005a;
	public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 0x7f08005b;
	public static final int btn_radio_off_mtrl = 0x7f08005c;
	public static final int btn_radio_off_to_on_mtrl_animation = 0x7f08005d;
	public static final int btn_radio_on_mtrl = 0x7f08005e;
	public static final int btn_radio_on_to_off_mtrl_animation = 0x7f08005f;
	public static final int design_fab_background = 0x7f080060;
	public static final int design_ic_visibility = 0x7f080061;
	public static final int design_ic_visibility_off = 0x7f080062;
	/**
	 * A blank final without an initializer, so it is not a compile-time constant. Other classes
	 * read it at run time rather than inlining it, and it cannot serve as a switch case label or
	 * an annotation value. It is 0 until the static block runs and is set there exactly once.
	 */
	public static final int design_password_eye;
	public static final int design_snackbar_background = 0x7f080064;
	/**
	 * The ic_ and material_ entries are sparse, for example 0x...64 then 0x...73 then 0x...7f.
	 * Alphabetical order holds across them, but neighbours do not differ by one.
	 */
	public static final int ic_clock_black_24dp = 0x7f080073;
	public static final int ic_keyboard_black_24dp = 0x7f08007f;
	public static final int ic_mtrl_checked_circle = 0x7f08008a;
	public static final int ic_mtrl_chip_checked_black = 0x7f08008b;
	public static final int ic_mtrl_chip_checked_circle = 0x7f08008c;
	public static final int ic_mtrl_chip_close_circle = 0x7f08008d;
	public static final int material_cursor_drawable = 0x7f08009f;
	/**
	 * Also a blank final. The static block gives it 0x7f0800a0, which fits between its neighbours
	 * 0x...9f and 0x...a1, so the ascending order is kept even though the value is not written
	 * here.
	 */
	public static final int material_ic_calendar_black_24dp;
	public static final int material_ic_clear_black_24dp = 0x7f0800a1;
	public static final int material_ic_edit_black_24dp;
	public static final int material_ic_keyboard_arrow_left_black_24dp = 0x7f0800a3;
	public static final int material_ic_keyboard_arrow_next_black_24dp = 0x7f0800a4;
	public static final int material_ic_keyboard_arrow_previous_black_24dp = 0x7f0800a5;
	public static final int material_ic_keyboard_arrow_right_black_24dp = 0x7f0800a6;
	public static final int material_ic_menu_arrow_down_black_24dp = 0x7f0800a7;
	public static final int material_ic_menu_arrow_up_black_24dp = 0x7f0800a8;
	public static final int mtrl_dialog_background = 0x7f0800b5;
	/**
	 * This field and the next two blank finals below get 0x...b6, 0x...b7 and 0x...b9 from the
	 * static block, interleaved with the inline 0x...b8 and 0x...ba. The assigned and inline
	 * values together still form one rising sequence.
	 */
	public static final int mtrl_dropdown_arrow;
	public static final int mtrl_ic_arrow_drop_down;
	public static final int mtrl_ic_arrow_drop_up = 0x7f0800b8;
	public static final int mtrl_ic_cancel;
	public static final int mtrl_ic_error = 0x7f0800ba;
	public static final int mtrl_navigation_bar_item_background;
	public static final int mtrl_popupmenu_background = 0x7f0800bc;
	public static final int mtrl_popupmenu_background_overlay = 0x7f0800bd;
	public static final int mtrl_tabs_default_indicator = 0x7f0800be;
	/**
	 * The last blank final. The static block sets it to 0x...bf, just before
	 * notification_action_background at 0x...c0.
	 */
	public static final int navigation_empty_icon;
	public static final int notification_action_background = 0x7f0800c0;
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
	public static final int notify_panel_notification_icon_bg = 0x7f0800cb;
	/**
	 * The sequence jumps from 0x...cb to 0x...164 here, so this field and the two tooltip fields
	 * after it sit far above the rest of the table.
	 */
	public static final int test_custom_background = 0x7f080164;
	public static final int tooltip_frame_dark = 0x7f080165;
	public static final int tooltip_frame_light = 0x7f080166;

	static {
		// Runs once, during class initialization, before any field of this class can be read from
		// outside. It assigns all eight blank finals; if a Java blank final were left unassigned,
		// the class would not compile. Each value here is unique and lies between the IDs of its
		// alphabetical neighbours.
		design_password_eye = 0x7f080063;
		material_ic_calendar_black_24dp = 0x7f0800a0;
		material_ic_edit_black_24dp = 0x7f0800a2;
		mtrl_dropdown_arrow = 0x7f0800b6;
		mtrl_ic_arrow_drop_down = 0x7f0800b7;
		mtrl_ic_cancel = 0x7f0800b9;
		mtrl_navigation_bar_item_background = 0x7f0800bb;
		navigation_empty_icon = 0x7f0800bf;
	}

	/**
	 * Private and empty so that no code outside this class can create an instance, which fits a
	 * type that holds only static fields.
	 */
	private R$drawable() {
	}
}
