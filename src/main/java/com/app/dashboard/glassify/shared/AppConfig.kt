/*
 * Holds the app's fixed settings and builds the lists that screens render from them. The
 * locale-dependent legal and about links are getters, so each read picks the Arabic or English
 * page from the device's current language. getHomeActionItems returns the home card grid that
 * HomeActionCardsView lays out. getLegalItems returns the about-screen rows, whose click lambdas
 * call the private open helpers at the bottom. Those helpers read the URL getters only when a row
 * is tapped.
 */
package com.app.dashboard.glassify.shared

import android.content.Context
import com.app.dashboard.glassify.MainActivity
import dev.ralvirex.frames.R
import unnamed.Colors
import unnamed.LegalItem
import unnamed.ThemeColors
import unnamed.openLink
import dev.ralvirex.blueprint.R as DashboardR

/**
 * AppConfig - Centralized configuration for Glassify Icons.
 *
 * App-specific strings, URLs, and identifiers are defined here.
 */
object AppConfig {

    const val LOCAL_ADMIN_MODE = false

    /** Whether to show the icon request consent form */
    const val SHOW_ICON_REQUEST_CONSENT = false

    // --- Dynamic Reward System ---
    
    /** Reward eligibility period, in hours */
    const val REWARD_ELIGIBILITY_HOURS = 24L

    // --- Splash Screen ---
    
    /** Minimum time to display splash screen in milliseconds */
    const val SPLASH_MIN_DISPLAY_MS = 1500L
    
    /** Maximum time to display splash screen before navigating anyway */
    const val SPLASH_TIMEOUT_MS = 6000L

    // --- URLs ---

    /**
     * Selects a URL based on the device's current locale.
     * Arabic locale returns the Arabic variant; all other locales return English.
     */
    private fun localized(en: String, ar: String): String =
        if (java.util.Locale.getDefault().language == "ar") ar else en

    // Links that must be localized follow the device's language:
    // Arabic devices open the Arabic page, all others open English.
    val TERMS_OF_USE_URL: String get() = localized(
        "https://developer.example/_pages/legal/icon-packs/terms-of-use-android.html",
        "https://developer.example/_pages/legal/icon-packs/terms-of-use-android-ar.html")

    /**
     * Like the terms link, this is a computed getter rather than a stored value, so a language
     * change while the app runs applies on the next read. Only the language code is compared, so
     * any Arabic region, such as ar-EG, gets the Arabic page.
     */
    val PRIVACY_POLICY_URL: String get() = localized(
        "https://developer.example/_pages/legal/icon-packs/privacy-policy-android.html",
        "https://developer.example/_pages/legal/icon-packs/privacy-policy-android-ar.html")

    /**
     * Opened by the first row of getLegalItems through openAboutApp.
     */
    val ABOUT_APP_URL: String get() = localized(
        "https://developer.example/_pages/about/glassify-icons/about.html",
        "https://developer.example/_pages/about/glassify-icons/about-ar.html")

    /**
     * This and the constants below are plain values, identical for every locale; developerUrl
     * returns this same value.
     */
    const val DEVELOPER_WEBSITE_URL = "https://developer.example"

    const val HOME_OTHER_APPS_URL = "https://play.google.com/store/apps/dev?id=DEVELOPER_ID"

    const val HOME_TUTORIAL_URL = "https://youtube.com/developer"

    /**
     * Same string as the url of the tutorials card built in getHomeActionItems.
     */
    const val TUTORIALS_INTERNAL_PAGE = "tutorials"

    // --- Email ---

    const val SUPPORT_EMAIL = "hello@developer.example"

    /**
     * Fixed subject for support emails; it is not localized.
     */
    const val SUPPORT_EMAIL_SUBJECT = "Glassify Icons - Support"

    // --- Developer Info ---

    fun getDeveloperName(context: Context): String = context.getString(R.string.about_developer_name)

    // --- Dynamic Values ---

    /**
     * The total icons count displayed in the app.
     */
    const val ICONS_COUNT = "40,000+"

    /**
     * Legal links and the request-fixes entry.
     */
    fun getLegalItems(context: Context): ArrayList<LegalItem> = arrayListOf(
        LegalItem(
            title = context.getString(R.string.about_app),
            icon = DashboardR.drawable.ic_open_app,
            onClick = { openAboutApp(context) }
        ),
        LegalItem(
            title = context.getString(R.string.about_privacy_policy),
            icon = DashboardR.drawable.ic_open_app,
            onClick = { openPrivacyPolicy(context) }
        ),
        LegalItem(
            title = context.getString(R.string.about_terms_of_use),
            icon = DashboardR.drawable.ic_open_app,
            onClick = { openTermsOfUse(context) }
        ),
        LegalItem(
            title = context.getString(DashboardR.string.request_fixes),
            icon = R.drawable.ic_chevron_right,
            tintColor = context.getColor(Colors.body_text_color),
            onClick = { openRequestFixes(context) }
        )
    )

    /**
     * Package names that show the "Darkify" subtitle on the icons card.
     */
    private val DARKIFY_PACKAGES = setOf(
        "com.example.app.darkifysolid",
        "com.example.app.darkifycolor",
    )

    /**
     * Developer website URL.
     */
    val developerUrl: String
        get() = DEVELOPER_WEBSITE_URL

    /**
     * Builds five cards in an order the grid depends on. The first has span 2 and fills a row by
     * itself. The four span-1 cards are then packed two per row: wallpapers with request, then
     * review with tutorials. The url values are route names, not web addresses. The first card's
     * url is null, so HomeActionCardsView makes it non-clickable.
     */
    fun getHomeActionItems(context: Context): List<unnamed.HomeListItem> {
        val packageName = context.packageName
        // Chooses the subtitle by the running app's own package name. For example,
        // com.example.app.darkifysolid gets the Darkify subtitle, and any package outside
        // DARKIFY_PACKAGES gets the default one.
        val tutorialSubtitle = if (packageName in DARKIFY_PACKAGES)
            R.string.home_card_icons_subtitle_darkify
        else
            R.string.home_card_icons_subtitle

        // Reordering or changing spans here changes the row packing: span-1 cards pair up only
        // when adjacent and not separated by a span-2 card.
        return listOf(
            unnamed.HomeCardItem(
                unnamed.HomeActionCard(
                    title = context.getString(R.string.home_card_icons_title),
                    subtitle = context.getString(tutorialSubtitle),
                    textSize = 24f,
                    dynamicTextColorRes = ThemeColors.button_bg_color,
                    span = 2,
                    url = null,
                    showExternalIcon = false
                )
            ),
            unnamed.HomeCardItem(
                unnamed.HomeActionCard(
                    title = context.getString(R.string.home_card_wallpapers),
                    iconRes = DashboardR.drawable.ic_walls,
                    textSize = 15f,
                    span = 1,
                    url = "wallpapers",
                    showExternalIcon = false
                )
            ),
            unnamed.HomeCardItem(
                unnamed.HomeActionCard(
                    title = context.getString(R.string.home_card_request),
                    iconRes = DashboardR.drawable.ic_request,
                    textSize = 15f,
                    span = 1,
                    url = "request",
                    showExternalIcon = false
                )
            ),
            unnamed.HomeCardItem(
                unnamed.HomeActionCard(
                    title = context.getString(R.string.home_card_review),
                    subtitle = context.getString(R.string.home_card_review_subtitle),
                    iconRes = DashboardR.drawable.ic_rate,
                    textSize = 15f,
                    span = 1,
                    url = "rate",
                    showExternalIcon = false
                )
            ),
            unnamed.HomeCardItem(
                unnamed.HomeActionCard(
                    title = context.getString(R.string.home_card_tutorials),
                    subtitle = context.getString(R.string.home_card_tutorials_subtitle),
                    iconRes = DashboardR.drawable.ic_video,
                    textSize = 15f,
                    span = 1,
                    url = "tutorials",
                    showExternalIcon = false
                )
            )
        )
    }

    /**
     * TERMS_OF_USE_URL is evaluated at click time, so the page follows the locale at the moment of
     * the tap.
     */
    private fun openTermsOfUse(context: Context) = context.openLink(TERMS_OF_USE_URL)

    /**
     * Returns the user to MainActivity with the request-fixes section selected, instead of opening
     * a web page like the other legal rows.
     */
    private fun openRequestFixes(context: Context) {
        android.content.Intent(context, MainActivity::class.java).apply {
            // CLEAR_TOP finishes any activities stacked above an existing MainActivity. SINGLE_TOP
            // lets that instance receive the intent instead of being recreated, so repeated taps
            // do not stack new copies.
            flags = android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP or
                android.content.Intent.FLAG_ACTIVITY_SINGLE_TOP
            // Read by MainActivity to choose its starting navigation item.
            putExtra("start_nav_item", unnamed.NavigationIds.request_fixes)
        }.also(context::startActivity)
    }

    /**
     * Opens the localized about page chosen by ABOUT_APP_URL when tapped.
     */
    private fun openAboutApp(context: Context) = context.openLink(ABOUT_APP_URL)

    /**
     * Opens the localized privacy page chosen by PRIVACY_POLICY_URL when tapped.
     */
    private fun openPrivacyPolicy(context: Context) = context.openLink(PRIVACY_POLICY_URL)
}
