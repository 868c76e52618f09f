package com.zenvizo.xtreamproiptv.activities

import androidx.appcompat.app.AppCompatActivity

// The profile menu's destinations: each shows its title (the manifest's label) in the action bar.

class AboutActivity : AppCompatActivity()
/**
 * These add nothing to AppCompatActivity: each opens a screen with no layout of its own.
 */
class AccountInfoActivity : AppCompatActivity()
class AddedExternalPlayerActivity : AppCompatActivity()
class AppLanguageActivity : AppCompatActivity()
class BackUpActivity : AppCompatActivity()
class EPGActivity : AppCompatActivity()
class PlayerSelectionActivity : AppCompatActivity()
class RecordingActivity : AppCompatActivity()
class SettingActivity : AppCompatActivity()
class SpeedTestActivity : AppCompatActivity()
class StreamWithCatActivity : AppCompatActivity()
class ThemeActivity : AppCompatActivity()
