package com.zenvizo.xtreamproiptv.utils

import android.content.Context
import android.view.View

/** Enlarges [view] while it has the focus, so a remote's user sees where they are. */
class ViewFocusListener(private val view: View?, context: Context) : View.OnFocusChangeListener {
    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        val scale = if (hasFocus) 1.1f else 1f
        // Animates the constructor's view, not v; a null view makes this a no-op.
        view?.animate()?.scaleX(scale)?.scaleY(scale)?.setDuration(150)?.start()
    }
}
