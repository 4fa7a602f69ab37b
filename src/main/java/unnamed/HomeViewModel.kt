/*
 * Holds the tutorial videos and a volatile loading flag that another thread may clear.
 */
package unnamed

/** The tutorials the home screen lists; loading stays true until a fetch ends. */
class HomeViewModel {
    val items = ArrayList<TutorialVideo>()
    @Volatile
    var loading = true
}
