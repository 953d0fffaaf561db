package com.zalvono.dsmail.util

/**
 * Groups the first values of the pairs by their second values, keeping encounter order.
 */
fun <K, V> Iterable<Pair<K, V>>.groupByValue(): Map<V, List<K>> {
    val map = linkedMapOf<V, MutableList<K>>()
    for (pair in this) {
        val key = pair.second
        val value = map[key]
        if (value == null) {
            val answer = mutableListOf<K>()
            map[key] = answer
            answer.add(pair.first)
        } else {
            value.add(pair.first)
        }
    }
    return map
}

/**
 * One element matching both predicates is enough; the receiver may be iterated twice, and an empty
 * one yields false.
 */
inline fun <T> Iterable<T>.containsBoth(predicate1: (T) -> Boolean, predicate2: (T) -> Boolean): Boolean =
        any(predicate1) && any(predicate2)
