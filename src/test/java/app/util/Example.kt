/*
 * Runs the language dialog end to end on a Robolectric activity: picks row 1, presses OK, shows
 * the dialog again to print its title in the newly chosen language, and finally prints one
 * interleave result.
 */
package app.util

import android.content.DialogInterface
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLooper
import ui.AppActivity
import ui.LanguageSelection

/** The library as the app calls it: `mvn -B -ntp test -Dtest=Example`. */
@RunWith(RobolectricTestRunner::class)
class Example {
    @Test
    fun run() {
        val activity = Robolectric.buildActivity(AppActivity::class.java).setup().get()
        val selection = LanguageSelection()
        ScriptUtils.showLanguageDialog(activity, selection)
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        println("Dialog title: " + shadowOf(dialog).title)
        shadowOf(dialog).clickOnItem(1)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Runs work the click posted to the main looper, such as the dialog's dismissal, before
        // the dialog is shown again.
        ShadowLooper.idleMainLooper()
        ScriptUtils.showLanguageDialog(activity, selection)
        println("Dialog title after choosing the second language: " + shadowOf(ShadowAlertDialog.getLatestAlertDialog()).title)
        println("interleave(\"ace\", \"bd\") = " + ScriptUtils.interleave("ace", "bd"))
    }
}
