/*
 * Groups named color slots as public static int fields on an abstract class that declares nothing
 * else, so it serves only as a holder. The fields are not final, so the compiler does not fold
 * their values into callers. Every read goes through the field at run time, and an assignment here
 * changes what all later readers see.
 */
package unnamed;

public abstract class ColorRes {
    /**
     * The start and end slots are separate fields from body_bg_color, so reassigning the plain
     * slot leaves the pair unchanged.
     */
    public static int body_bg_color = 2131099690;
    public static int body_bg_color_start = 2131099692;
    public static int body_bg_color_end = 2131099691;
    public static int subtle_white_background = 2131100557;

    public static int dialog_bg_color = 2131099803;
    public static int text_toolbar_color = 2131100584;
    public static int text_navbar_color = 2131100582;
    public static int text_navbar_color_tint = 2131100583;

    public static int body_text_color = 2131099693;
    public static int button_bg_color = 2131099713;
    public static int button_disabled_bg = 2131099714;
    public static int button_text_color = 2131099717;
    public static int ghost_text = 2131099821;

    /**
     * These two slots are named by shade rather than by the element that reads them.
     */
    public static int gray500 = 2131099822;
    public static int white40 = 2131100593;

    public static int folder_item_text_color = 2131099817;
    public static int folder_title_color = 2131099818;
    public static int desktop_indicator_color = 2131099802;
    public static int drawer_text_color = 2131099812;

    public static int drawer_widget_size_color = 2131099813;
    public static int drawer_icon_text_color = 2131099810;
    public static int drawer_tab_text_color = 2131099811;
    public static int drawer_background_color = 2131099809;

    /**
     * Accent and premium each have a base slot and a separate _tint slot; reassigning the base
     * does not change the tint.
     */
    public static int accent_color = 2131099676;
    public static int accent_color_tint = 2131099677;
    public static int premium_color = 2131100532;
    public static int premium_color_tint = 2131100533;
    public static int premium_text_color = 2131100534;

    /**
     * The bubble's background, ring, shadow, shader and text each have their own field, so each
     * can be reassigned alone.
     */
    public static int bubble_background_color = 2131099707;
    public static int bubble_color = 2131099708;
    public static int bubble_ring_color = 2131099709;
    public static int bubble_shadow_color = 2131099711;
    public static int bubble_shader_color = 2131099710;
    public static int bubble_text_color = 2131099712;

    public static int wallpaper_placeholder_background = 2131100591;

    public static int homescreen_icon_text_color = 2131099826;
    public static int home_app_link_description_color = 2131099825;

    public static int action_card_background = 2131099680;
    public static int action_card_subtitle = 2131099681;
    public static int about_card_background = 2131099673;

    public static int shadow_small_color = 2131100553;
    public static int shadow_large_color = 2131100552;

    public static int error_color = 2131099814;
    public static int success_color = 2131100558;
    public static int rating_star_inactive = 2131100545;

    public static int outline_color = 2131100530;

    public static int ic_launcher_background = 2131099827;
}
