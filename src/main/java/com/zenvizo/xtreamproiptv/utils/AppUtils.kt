/*
 * Narrows a Long to an Int, keeping its low 32 bits.
 */
package com.zenvizo.xtreamproiptv.utils

object AppUtils {
    fun longToInt(value: Long): Int = value.toInt()
}
