/*
 * Thin top-level wrappers over standard Kotlin array helpers for range copies, fills, searches,
 * joins and sorts. Each forwards its arguments to one library call. Where a defaults mask appears,
 * a set bit swaps in the library default for the matching argument.
 */
@file:JvmMultifileClass
@file:JvmName("ArraysHelpersKt")

package kotlin.collections

import java.io.IOException
import unnamed.DialogBuilderAction
import unnamed.ElementComparator
import unnamed.FillValue
import unnamed.SentinelToken

/**
 * Copies source[startIndex, endIndex) to destination from destinationOffset; out-of-range indices
 * make copyInto throw.
 */
fun j(source: IntArray, destination: IntArray, destinationOffset: Int, startIndex: Int, endIndex: Int) {
    source.copyInto(destination, destinationOffset, startIndex, endIndex)
}

fun k(source: LongArray, destination: LongArray, destinationOffset: Int, startIndex: Int, endIndex: Int) {
    source.copyInto(destination, destinationOffset, startIndex, endIndex)
}

fun l(source: Array<Any?>, destination: Array<Any?>, destinationOffset: Int, startIndex: Int, endIndex: Int) {
    source.copyInto(destination, destinationOffset, startIndex, endIndex)
}

fun m(source: ShortArray, destination: ShortArray, destinationOffset: Int, startIndex: Int, endIndex: Int) {
    source.copyInto(destination, destinationOffset, startIndex, endIndex)
}

/**
 * With no offset given, the copy lands at destination index 0.
 */
fun n(source: ByteArray, destination: ByteArray, startIndex: Int, endIndex: Int) {
    source.copyInto(destination, startIndex = startIndex, endIndex = endIndex)
}

/**
 * Copies source[0, endIndex) to the start of destination.
 */
fun o(source: IntArray, destination: IntArray, endIndex: Int) {
    source.copyInto(destination, endIndex = endIndex)
}

/**
 * Example: with a 5-element source and mask 8, elements 0 to 4 are copied whatever endIndex is;
 * with mask 0 and endIndex 2, only elements 0 and 1 are copied.
 */
fun p(source: Array<Any?>, destination: Array<Any?>, endIndex: Int, defaultsMask: Int) {
    // Bit 3 of the mask makes the copy run to the end of the source array.
    source.copyInto(destination, 0, 0, if ((defaultsMask and 8) != 0) source.size else endIndex)
}

/**
 * Fills only [fromIndex, toIndex); the other slots keep their values.
 */
fun q(array: Array<Any?>, value: DialogBuilderAction, fromIndex: Int, toIndex: Int) {
    array.fill(value, fromIndex, toIndex)
}

fun r(array: IntArray) {
    // Every element becomes -1.
    array.fill(-1)
}

fun s(array: Array<Any?>, value: FillValue) {
    array.fill(value)
}

/**
 * Returns the first index holding an equal element, or -1 when there is none.
 */
fun t(element: String, array: Array<Any?>): Int {
    return array.indexOf(element)
}

/**
 * Elements are joined with ", " inside angle brackets, so two elements give "<a, b>".
 */
fun u(array: Array<Any?>, buffer: StringBuilder, transform: (Any?) -> CharSequence) {
    array.joinTo(buffer, prefix = "<", postfix = ">", transform = transform)
}

@Throws(IOException::class)
fun v(bytes: ByteArray, transform: SentinelToken): String {
    // Joins with no separator, so each byte's transformed text is simply concatenated.
    return bytes.joinToString("", transform = transform)
}

fun w(array: Array<Any?>): String {
    return array.joinToString()
}

/**
 * Returns a new stable-sorted list and leaves the array unchanged.
 */
fun x(array: Array<Any?>, comparator: ElementComparator): List<Any?> {
    return array.sortedWith(comparator)
}
