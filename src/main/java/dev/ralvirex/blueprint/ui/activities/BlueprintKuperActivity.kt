package dev.ralvirex.blueprint.ui.activities

/**
 * The dashboard with the Kustom sections: the widgets (components) and the setup page that lists
 * the required apps still missing; without any, the setup entry is dropped. The app's dashboard
 * holds them, so this is the dashboard itself.
 */
typealias BlueprintKuperActivity = BlueprintActivity
