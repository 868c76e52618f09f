package com.zenvizo.xtreamproiptv.utils

/** The player's name for ToastUtils. */
typealias ToastMaker = ToastUtils
