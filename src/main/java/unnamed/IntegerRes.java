/*
 * Holds named integer slots as non-final static fields, read at run time rather than folded into
 * callers.
 */
package unnamed;

public abstract class IntegerRes {
    public static int time_limit_in_minutes = 2131427406;
    public static int home_actions_style = 2131427341;
    public static int launchers_columns_count = 2131427343;
    public static int icons_columns_count = 2131427342;
    public static int max_apps_to_request = 2131427380;
}
