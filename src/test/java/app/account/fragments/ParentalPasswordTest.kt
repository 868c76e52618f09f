/*
 * Robolectric tests of the parental-password change form. Each test builds the activity, fills the
 * old, new and confirm fields, taps the positive button, then reads back the field errors, the
 * latest toast and the password in the parental database. They check that the starting password is
 * 0000, that a change takes effect only after valid input, and that each kind of bad input leaves
 * the stored value alone.
 */
package app.account.fragments

import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.EditText
import app.account.data.ParentalControlDatabase
import com.media.flix.R
import com.zenvizo.xtreamproiptv.activities.ParentalControlActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ParentalPasswordTest {
    private val activity = Robolectric.buildActivity(ParentalControlActivity::class.java).setup().get()

    private fun field(id: Int) = activity.findViewById<EditText>(id)

    /** Types the three fields and taps Update; returns the error shown on each field. */
    private fun submit(old: String, new: String, confirm: String): List<CharSequence?> {
        // Errors are cleared first, so a message left from an earlier submit is not read as this
        // one's result.
        listOf(R.id.etOldPassword, R.id.etNewPassword, R.id.etConfirmPassword).forEach { field(it).error = null }
        field(R.id.etOldPassword).setText(old)
        field(R.id.etNewPassword).setText(new)
        field(R.id.etConfirmPassword).setText(confirm)
        activity.findViewById<Button>(R.id.btn_positive).performClick()
        // Runs the work posted to the main looper before the errors are read, so anything the
        // click queued has finished.
        shadowOf(Looper.getMainLooper()).idle()
        // Only the old and confirm errors are returned; a test that needs the new-password error
        // reads it directly.
        return listOf(field(R.id.etOldPassword).error, field(R.id.etConfirmPassword).error)
    }

    private fun stored() = ParentalControlDatabase(activity).getXUParentalPassword("")

    @Test
    fun changesTheDefaultPassword() {
        assertEquals(listOf(null, null), submit("0000", "1234", "1234"))
        assertEquals("Password updated successfully", ShadowToast.getTextOfLatestToast())
        assertEquals("1234", stored())

        // The old password stops working once it is changed, so reusing it is rejected.
        assertEquals(listOf("Invalid password", null), submit("0000", "5678", "5678"))
        assertEquals(listOf(null, null), submit("1234", "5678", "5678"))
        assertEquals("5678", stored())
    }

    @Test
    fun formRejectsIncompleteOrWrongInputAndKeepsThePassword() {
        assertEquals("Update", activity.findViewById<Button>(R.id.btn_positive).text.toString())
        assertEquals(View.GONE, activity.findViewById<View>(R.id.btn_negative).visibility)

        assertEquals(listOf("Required", null), submit("", "1234", "1234"))
        assertEquals(true, field(R.id.etOldPassword).hasFocus())
        assertEquals(listOf(null, null), submit("0000", "", "1234"))
        assertEquals("Required", field(R.id.etNewPassword).error)
        assertEquals(listOf(null, "Required"), submit("0000", "1234", ""))
        assertEquals(listOf(null, "Passwords do not match"), submit("0000", "1234", "1243"))
        assertEquals(listOf("Invalid password", null), submit("9999", "1234", "1234"))
        assertNull(ShadowToast.getTextOfLatestToast())
        assertEquals("0000", stored())
    }
}
