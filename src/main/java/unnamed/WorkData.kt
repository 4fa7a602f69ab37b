/*
 * Two more names for WorkManager's Data key-value type, interchangeable with it.
 */
package unnamed

typealias WorkData = androidx.work.Data

typealias ValueMap = androidx.work.Data
