/*
 * Maps string names to fixed int IDs as public static fields, in the same way as the drawable
 * table. Most fields are compile-time constants whose values are copied into classes that read
 * them, while four blank finals get their values from the static block at run time. Values rise
 * with each declaration.
 */
package app.res;

/**
 * String resource IDs.
 */
public final class StringIds {

    /**
     * First of 29 values in a row, 2131689472 through 2131689500, ending at
     * abc_toolbar_collapse_description.
     */
    public static final int abc_action_bar_home_description = 2131689472;

    public static final int abc_action_bar_up_description = 2131689473;

    public static final int abc_action_menu_overflow_description = 2131689474;

    public static final int abc_action_mode_done = 2131689475;

    public static final int abc_activity_chooser_view_see_all = 2131689476;

    public static final int abc_activitychooserview_choose_application = 2131689477;

    public static final int abc_capital_off = 2131689478;

    public static final int abc_capital_on = 2131689479;

    public static final int abc_font_family_body_1_material = 2131689480;

    public static final int abc_font_family_body_2_material = 2131689481;

    public static final int abc_font_family_button_material = 2131689482;

    public static final int abc_font_family_caption_material = 2131689483;

    public static final int abc_font_family_display_1_material = 2131689484;

    public static final int abc_font_family_display_2_material = 2131689485;

    public static final int abc_font_family_display_3_material = 2131689486;

    public static final int abc_font_family_display_4_material = 2131689487;

    public static final int abc_font_family_headline_material = 2131689488;

    public static final int abc_font_family_menu_material = 2131689489;

    public static final int abc_font_family_subhead_material = 2131689490;

    public static final int abc_font_family_title_material = 2131689491;

    public static final int abc_search_hint = 2131689492;

    public static final int abc_searchview_description_clear = 2131689493;

    public static final int abc_searchview_description_query = 2131689494;

    public static final int abc_searchview_description_search = 2131689495;

    public static final int abc_searchview_description_submit = 2131689496;

    public static final int abc_searchview_description_voice = 2131689497;

    public static final int abc_shareactionprovider_share_with = 2131689498;

    public static final int abc_shareactionprovider_share_with_application = 2131689499;

    public static final int abc_toolbar_collapse_description = 2131689500;

    /**
     * Jumps from 2131689500 to 2131689586, so 85 values belong to no field in this class.
     */
    public static final int mr_button_content_description = 2131689586;

    public static final int mr_cast_button_connected = 2131689587;

    public static final int mr_cast_button_connecting = 2131689588;

    public static final int mr_cast_button_disconnected = 2131689589;

    public static final int mr_chooser_searching = 2131689590;

    public static final int mr_chooser_title = 2131689591;

    public static final int mr_controller_album_art = 2131689592;

    public static final int mr_controller_casting_screen = 2131689593;

    public static final int mr_controller_close_description = 2131689594;

    /**
     * Blank final set to 2131689595 in the static block; not a constant variable, so it cannot be
     * a switch case label.
     */
    public static final int mr_controller_collapse_group;

    public static final int mr_controller_disconnect = 2131689596;

    public static final int mr_controller_expand_group;

    public static final int mr_controller_no_info_available = 2131689598;

    public static final int mr_controller_no_media_selected = 2131689599;

    public static final int mr_controller_pause = 2131689600;

    public static final int mr_controller_play = 2131689601;

    public static final int mr_controller_stop = 2131689602;

    public static final int mr_controller_stop_casting = 2131689603;

    public static final int mr_controller_volume_slider = 2131689604;

    /**
     * Blank final set to 2131689605; mr_user_route_category_name below takes 2131689606 the same
     * way.
     */
    public static final int mr_system_route_name;

    public static final int mr_user_route_category_name;

    /**
     * Ten values, 2131689607 through 2131689616, are skipped before this field, and eleven more
     * before the last field at 2131689629.
     */
    public static final int search_menu_title = 2131689617;

    public static final int status_bar_notification_info_overflow = 2131689629;

    static {
        // Runs once at class initialization and fills the four values that the declarations skip,
        // keeping the mr run in order from 2131689586 to 2131689606.
        mr_controller_collapse_group = 2131689595;
        mr_controller_expand_group = 2131689597;
        mr_system_route_name = 2131689605;
        mr_user_route_category_name = 2131689606;
    }

}
