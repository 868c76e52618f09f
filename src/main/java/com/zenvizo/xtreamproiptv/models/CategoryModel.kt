package com.zenvizo.xtreamproiptv.models

import java.io.Serializable

/** A stream category; handed to StreamWithCatActivity as the "model" extra. */
class CategoryModel : Serializable {
    /**
     * Serializable so it fits an Intent extra; every field stays null until set.
     */
    var categoryName: String? = null
    var categoryId: String? = null
    var type: String? = null
}
