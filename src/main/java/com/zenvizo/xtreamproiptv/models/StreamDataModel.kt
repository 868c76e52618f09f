package com.zenvizo.xtreamproiptv.models

/**
 * streamType is null until set; its values match StreamDatabase's kind column.
 */
class StreamDataModel {
    /** "live", "movie" or "series". */
    var streamType: String? = null
}
