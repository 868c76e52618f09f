package com.zenvizo.xtreamproiptv.models

import android.graphics.drawable.Drawable

/** One entry of the profile menu; id is the case that ProfileFragment routes a tap by. */
class ProfileMenuModel {
    /**
     * 0 until set; entries need distinct ids for routing to tell them apart.
     */
    var id: Int = 0
    var title: String? = null
    var icon: Drawable? = null
}
