package unnamed

/** An app the dashboard needs (a Kustom editor), offered on its store page. */
data class RequiredApp(val icon: Int, val name: String, val description: String, val packageName: String)
