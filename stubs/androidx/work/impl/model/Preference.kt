// Stand-in for androidx.work.impl.model.Preference: a stored key with a long value.
package androidx.work.impl.model

data class Preference(val key: String, val value: Long?)
