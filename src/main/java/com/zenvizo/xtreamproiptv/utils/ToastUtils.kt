package com.zenvizo.xtreamproiptv.utils

import android.widget.Toast
import com.zenvizo.xtreamproiptv.player.DemoApplication

/** Toasts shown on the application context, so they outlive the screen that asked for them. */
object ToastUtils {
    fun longToast(message: String) = toast(message, Toast.LENGTH_LONG)

    fun shortToast(message: String) = toast(message, Toast.LENGTH_SHORT)

    /**
     * The plain name shows the short toast; only longToast keeps a message up longer.
     */
    fun show(message: String) = shortToast(message)

    private fun toast(message: String, duration: Int) =
        Toast.makeText(DemoApplication.getAppContext(), message, duration).show()
}
