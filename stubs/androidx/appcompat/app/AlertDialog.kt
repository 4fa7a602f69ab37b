// Stand-in for appcompat's AlertDialog: the framework AlertDialog under appcompat's name, so the
// dialogs the builders make are framework dialogs.
package androidx.appcompat.app

typealias AlertDialog = android.app.AlertDialog
