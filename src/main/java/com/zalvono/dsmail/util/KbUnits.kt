package com.zalvono.dsmail.util

class KbUnits(private val byteUnits: ByteUnits) : SizeUnits() {

    // The byte units without the leading bytes unit
    override val units: List<String>
        get() {
            // ByteUnits always holds the bytes unit, so this never fails; kbToGb yields KB, MB,
            // GB.
            return byteUnits.units.subList(1, byteUnits.units.size)
        }

    companion object {
        val kbToGb = KbUnits(ByteUnits.byteToGb)
    }
}
