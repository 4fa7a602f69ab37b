/*
 * Gives TaggedAdapter two names used when building work input data.
 */
package unnamed

// The work data builder is TaggedAdapter's tag 9: put takes the value first and the key second,
// and build checks the serialized size.
typealias DataBuilder = TaggedAdapter

typealias InputDataBuilder = TaggedAdapter
