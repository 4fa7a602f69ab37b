/*
 * A one-way flag: only noNewExchanges() sets it, and this class never clears it.
 */
package unnamed

/** A connection to a server; once [noNewExchanges] is set it carries no further exchanges. */
class ServerConnection {
    @Volatile
    var noNewExchanges: Boolean = false
        private set

    fun noNewExchanges() {
        noNewExchanges = true
    }
}
