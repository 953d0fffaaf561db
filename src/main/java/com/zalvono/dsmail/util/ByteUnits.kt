/*
 * Builds an ordered list of size unit labels, smallest first, for SizeUnits to iterate over. The
 * nested checks stop at the first null unit, so passing null for one unit also drops every larger
 * one. The companion presets use this to cap the list.
 */
package com.zalvono.dsmail.util

open class ByteUnits @JvmOverloads constructor(byteUnit: String = "bytes",
                                          kbUnit: String? = "KB",
                                          mbUnit: String? = "MB",
                                          gbUnit: String? = "GB",
                                          tbUnit: String? = "TB",
                                          vararg extraUnits: String) : SizeUnits() {
    final override val units: List<String>

    companion object {
        // A null GB unit cuts the list to bytes, KB, MB.
        val byteToMb = ByteUnits(gbUnit = null)
        val byteToGb = ByteUnits(tbUnit = null)
        val byteToTb = ByteUnits()
        // Extra units are appended only after TB, so this gives bytes through PB.
        val byteToPb = ByteUnits(extraUnits = *arrayOf("PB"))
    }

    init {
        // A larger unit is only added when every smaller unit is present
        val units = ArrayList<String>()
        units.add(byteUnit)
        if (kbUnit != null) {
            units.add(kbUnit)
            if (mbUnit != null) {
                units.add(mbUnit)
                if (gbUnit != null) {
                    units.add(gbUnit)
                    if (tbUnit != null) {
                        units.add(tbUnit)
                        units.addAll(extraUnits)
                    }
                }
            }
        }
        this.units = units
    }
}
