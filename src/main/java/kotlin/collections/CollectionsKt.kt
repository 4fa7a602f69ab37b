/*
 * Thin top-level wrappers over standard Kotlin collection helpers: sorting, slicing, zipping,
 * adding, searching, chunking, joining, and picking single or first elements. Most return new
 * lists. The add, remove and retain helpers change the collection passed in.
 */
@file:JvmMultifileClass
@file:JvmName("CollectionsHelpersKt")

package kotlin.collections

import androidx.core.app.RemoteActionCompat
import java.util.AbstractSet
import java.util.ArrayList
import java.util.Comparator
import java.util.LinkedHashSet
import kotlin.ranges.IntRange
import kotlin.sequences.Sequence
import kotlin.text.MatchGroupCollection
import unnamed.Constants

fun <T : Comparable<T>> aa(list: List<T>): List<T> {
    return list.sorted()
}

fun <T> ab(list: List<T>, comparator: Comparator<in T>): List<T> {
    return list.sortedWith(comparator)
}

/**
 * A count above the size returns every element, and a negative count throws.
 */
fun <T> ac(list: List<T>, count: Int): List<T> {
    return list.take(count)
}

fun ad(list: ArrayList<Boolean>): BooleanArray {
    return list.toBooleanArray()
}

fun ae(list: ArrayList<Int>): IntArray {
    return list.toIntArray()
}

fun <T> af(set: LinkedHashSet<T>): MutableSet<T> {
    return set.toMutableSet()
}

/**
 * The result is as long as the shorter input, so 3 and 5 elements give 3 pairs.
 */
fun <T, R> ag(list: List<T>, other: ArrayList<R>): List<Pair<T, R>> {
    return list.zip(other)
}

fun <T> c(collection: MutableCollection<in T>, elements: Iterable<T>) {
    collection.addAll(elements)
}

fun <T> d(collection: MutableCollection<in T>, elements: Sequence<T>) {
    collection.addAll(elements)
}

fun <T> e(list: MutableList<in T>, elements: Array<out T>) {
    list.addAll(elements)
}

/**
 * The list must be sorted by natural order; the result is the index found, or minus the insertion
 * point minus one.
 */
fun f(list: List<Constants?>, element: Constants?): Int {
    return list.binarySearch(element)
}

/**
 * The last chunk may be short: 25 elements give chunks of 10, 10 and 5.
 */
fun <T> g(iterable: Iterable<T>): List<List<T>> {
    return iterable.chunked(10)
}

/**
 * Only a Collection reports its real size; any other iterable yields 10 as a size estimate.
 */
fun <T> h(iterable: Iterable<T>): Int {
    return if (iterable is Collection<*>) iterable.size else 10
}

fun <T> i(collection: Collection<T>, element: T): Boolean {
    return collection.contains(element)
}

fun <T> j(list: List<T>): List<T> {
    return list.distinct()
}

fun <T> k(list: List<T>, count: Int): List<T> {
    return list.drop(count)
}

/**
 * An empty list stays empty rather than throwing.
 */
fun <T> l(list: List<T>): List<T> {
    return list.dropLast(1)
}

fun <T : Any> m(list: List<T?>): List<T> {
    return list.filterNotNull()
}

/**
 * Throws NoSuchElementException on an empty set; o returns null instead.
 */
fun <T> n(set: Set<T>): T {
    return set.first()
}

fun <T> o(set: Set<T>): T? {
    return set.firstOrNull()
}

/**
 * Covers 0 until the group count.
 */
fun p(groups: MatchGroupCollection): IntRange {
    return groups.indices
}

fun <T> q(list: List<T>, buffer: StringBuilder, separator: String): Appendable {
    return list.joinTo(buffer, separator)
}

/**
 * Example: mask 7 gives "a, b" whatever separator, prefix and postfix are passed; a clear bit with
 * a null argument throws NullPointerException, and bit 32 drops the transform.
 */
fun <T> r(
    collection: Collection<T>,
    separator: String?,
    prefix: String?,
    postfix: String?,
    transform: ((T) -> CharSequence)?,
    defaultsMask: Int
): String {
    // Each set bit of the mask takes the default value in place of the matching argument.
    return collection.joinToString(
        separator = if ((defaultsMask and 1) != 0) ", " else separator!!,
        prefix = if ((defaultsMask and 2) != 0) "" else prefix!!,
        postfix = if ((defaultsMask and 4) != 0) "" else postfix!!,
        // No limit is passed in, so no element is cut whatever bit 8 says.
        limit = -1,
        truncated = "...",
        transform = if ((defaultsMask and 32) != 0) null else transform
    )
}

/**
 * Returns an empty list for null and a one-element list otherwise.
 */
fun s(action: RemoteActionCompat?): List<RemoteActionCompat> {
    return listOfNotNull(action)
}

/**
 * Returns null for an empty list.
 */
fun <T : Comparable<T>> t(list: ArrayList<T>): T? {
    return list.minOrNull()
}

fun <T> u(collection: Collection<T>, list: List<T>): List<T> {
    return collection.plus(list)
}

fun <T> v(list: List<T>, element: T): List<T> {
    return list.plus(element)
}

/**
 * Does nothing on an empty list.
 */
fun <T> w(list: ArrayList<T>) {
    list.removeLastOrNull()
}

/**
 * Keeps only elements for which the predicate returns true, changing the set in place.
 */
fun <T> x(set: AbstractSet<T>, predicate: (T) -> Boolean) {
    set.retainAll(predicate)
}

fun <T> y(list: List<T>): List<T> {
    return list.shuffled()
}

/**
 * Throws unless the collection holds exactly one element.
 */
fun <T> z(collection: Collection<T>): T {
    return collection.single()
}
