/*
 * A Robolectric run with no assertions, whose output is the printed texts and the PNG for a person
 * to look at. It saves an account that expires a year ahead and launches the app. NATIVE graphics
 * mode makes the decor view draw real pixels into the bitmap.
 */
package com.zenvizo.xtreamproiptv

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import androidx.drawerlayout.widget.DrawerLayout
import com.media.flix.R
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.time.Duration

/**
 * Starts the app from the manifest's launcher intent with a saved account, opens the drawer, prints the
 * texts on the screen and writes start.png into the build folder. The provider port is -Dprovider.port.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        // Defaults to 8080 when the property is absent; the port goes only into the saved server
        // URL and the printed line.
        val port = System.getProperty("provider.port", "8080")
        app.getSharedPreferences("user_session", 0).edit().putString("name", "Ann").putString("username", "demo")
            .putString("password", "demo+123").putString("server_url", "http://127.0.0.1:$port")
            .putString("exp_date", (System.currentTimeMillis() / 1000 + 365L * 24 * 3600).toString()).commit()
        app.getSharedPreferences("app_preferences", 0).edit().putString("repo_type", "xtream code api").commit()

        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        // asSubclass(Activity) accepts any launcher activity, since this test needs only its
        // window.
        val activity = Robolectric.buildActivity(Class.forName(intent.component!!.className).asSubclass(Activity::class.java), intent)
            .setup().get()
        val bar = activity.findViewById<ViewGroup>(androidx.appcompat.R.id.action_bar)
        (0 until bar.childCount).map(bar::getChildAt).first { it is ImageButton }.performClick()
        // Robolectric draws no frames, so the drawer's slide is stepped by hand.
        val drawer = activity.findViewById<DrawerLayout>(R.id.drawerLayout)
        repeat(20) { drawer.computeScroll(); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)) }

        val root = activity.window.decorView
        printTexts(root)
        // The decor view's size comes from the layout pass Robolectric ran during setup, and the
        // bitmap matches it.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val testClasses = File(StartApp::class.java.getResource("StartApp.class")!!.toURI())
        // Walks up from the compiled test class to the test-classes folder and takes that folder's
        // parent as the build folder.
        val buildDir = generateSequence(testClasses) { it.parentFile }.first { it.name == "test-classes" }.parentFile
        val png = File(buildDir, "start.png")
        png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Provider: http://127.0.0.1:$port\nScreen: $png")
    }

    private fun printTexts(view: View) {
        // A hidden view and everything under it are skipped, so only what the user would see is
        // printed.
        if (!view.isShown) return
        if (view is TextView && view.text.isNotEmpty()) println(view.text)
        if (view is ViewGroup) for (i in 0 until view.childCount) printTexts(view.getChildAt(i))
    }
}
