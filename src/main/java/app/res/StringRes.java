/*
 * Assigns each string name a distinct int, and the values rise in declaration order from
 * 2131755019 to 2131755464. Inline compile-time constants and static-block blank finals are mixed
 * in one sequence. The first 27 fields are consecutive, from 2131755019 through 2131755045, and
 * the last two sit far above, at 2131755461 and 2131755464.
 */
package app.res;

public final class StringRes
{
    public static final int abc_action_bar_home_description = 2131755019;
    public static final int abc_action_bar_up_description;
    public static final int abc_action_menu_overflow_description = 2131755021;
    public static final int abc_action_mode_done = 2131755022;
    public static final int abc_activity_chooser_view_see_all = 2131755023;
    public static final int abc_activitychooserview_choose_application = 2131755024;
    public static final int abc_capital_off = 2131755025;
    public static final int abc_capital_on = 2131755026;
    /**
     * The ten fields from here through abc_prepend_shortcut_label are all blank finals. They take
     * 2131755027 through 2131755036 in the static block, so none of them can serve as a switch
     * case label.
     */
    public static final int abc_menu_alt_shortcut_label;
    public static final int abc_menu_ctrl_shortcut_label;
    public static final int abc_menu_delete_shortcut_label;
    public static final int abc_menu_enter_shortcut_label;
    public static final int abc_menu_function_shortcut_label;
    public static final int abc_menu_meta_shortcut_label;
    public static final int abc_menu_shift_shortcut_label;
    public static final int abc_menu_space_shortcut_label;
    public static final int abc_menu_sym_shortcut_label;
    public static final int abc_prepend_shortcut_label;
    public static final int abc_search_hint = 2131755037;
    public static final int abc_searchview_description_clear = 2131755038;
    public static final int abc_searchview_description_query = 2131755039;
    public static final int abc_searchview_description_search;
    public static final int abc_searchview_description_submit = 2131755041;
    public static final int abc_searchview_description_voice = 2131755042;
    public static final int abc_shareactionprovider_share_with = 2131755043;
    public static final int abc_shareactionprovider_share_with_application = 2131755044;
    public static final int abc_toolbar_collapse_description = 2131755045;
    /**
     * The sequence jumps here from 2131755045 to 2131755461. It then skips 2131755462 and
     * 2131755463 before the last field.
     */
    public static final int search_menu_title = 2131755461;
    public static final int status_bar_notification_info_overflow = 2131755464;

    // Assigned at class initialization, so these are not compile-time constants
    static
    {
        // Each blank final declared above must get exactly one assignment here. The twelve lines
        // match the twelve fields declared without a value.
        abc_action_bar_up_description = 2131755020;
        abc_menu_alt_shortcut_label = 2131755027;
        abc_menu_ctrl_shortcut_label = 2131755028;
        abc_menu_delete_shortcut_label = 2131755029;
        abc_menu_enter_shortcut_label = 2131755030;
        abc_menu_function_shortcut_label = 2131755031;
        abc_menu_meta_shortcut_label = 2131755032;
        abc_menu_shift_shortcut_label = 2131755033;
        abc_menu_space_shortcut_label = 2131755034;
        abc_menu_sym_shortcut_label = 2131755035;
        abc_prepend_shortcut_label = 2131755036;
        abc_searchview_description_search = 2131755040;
    }

    public StringRes()
    {
    }
}
