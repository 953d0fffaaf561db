/*
 * Makes each subclass iterable over its unit labels by delegating to the list it supplies.
 */
package com.zalvono.dsmail.util

abstract class SizeUnits : Iterable<String> {

    internal abstract val units: List<String>

    override fun iterator(): Iterator<String> {
        return units.iterator()
    }
}
