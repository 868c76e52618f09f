package com.zenvizo.xtreamproiptv.utils

/** Build flags. */
object AppConfig {
    /** True in builds that hide the in-app purchase and About entries; this build shows them. */
    fun update(): Boolean = false
}
