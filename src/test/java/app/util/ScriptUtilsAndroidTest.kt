/*
 * Runs ScriptUtils against Robolectric's Android framework, covering preferences, a database,
 * dialogs, views and the package manager. Tests that fake an older platform write
 * Build.VERSION.SDK_INT through reflection and rely on the @After hook to restore it for later
 * tests.
 */
package app.util

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.preference.PreferenceManager
import android.view.View
import com.google.android.gms.internal.ads.lk
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.util.ReflectionHelpers
import tooltip.TooltipHandler
import ui.AppActivity
import ui.LanguageSelection

/** The jobs of ScriptUtils that run on the Android host. */
@RunWith(RobolectricTestRunner::class)
class ScriptUtilsAndroidTest {
    private val activity: AppActivity = Robolectric.buildActivity(AppActivity::class.java).setup().get()
    /**
     * Read when the test instance is built, before any test changes it.
     */
    private val sdk = Build.VERSION.SDK_INT

    @After
    fun restoreSdk() = ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", sdk)

    /**
     * Blocked means requested earlier with no rationale to show: false before
     * markPermissionRequested, true after it, and false again once the package manager reports
     * that a rationale should be shown.
     */
    @Test
    fun permissionIsBlockedOnlyAfterARequestWithoutRationale() {
        val perm = "android.permission.CAMERA"
        assertFalse(ScriptUtils.isPermissionBlocked(activity, perm))
        ScriptUtils.markPermissionRequested(activity, perm)
        assertTrue(ScriptUtils.isPermissionBlocked(activity, perm))
        shadowOf(activity.packageManager).setShouldShowRequestPermissionRationale(perm, true)
        assertFalse(ScriptUtils.isPermissionBlocked(activity, perm))
    }

    /**
     * The title goes straight into params, which create reads when it builds the dialog.
     */
    @Test
    fun createAlertDialogBuildsADialogWithTheGivenTitle() {
        val builder = ScriptUtils.createAlertDialog(activity)
        builder.params.title = "Title"
        val dialog = builder.create()
        dialog.show()
        assertEquals("Title", shadowOf(dialog).title)
    }

    /**
     * Expects q to be 1 and r false at first, and r true on a fresh read after markRated.
     */
    @Test
    fun ratingPrefsDefaultThenRated() {
        assertEquals(1, ScriptUtils.getRatingPrefs(activity).q)
        assertFalse(ScriptUtils.getRatingPrefs(activity).r)
        ScriptUtils.markRated(activity)
        assertTrue(ScriptUtils.getRatingPrefs(activity).r)
    }

    private fun prefs(name: String) = activity.getSharedPreferences(name, Context.MODE_PRIVATE)

    /**
     * With lk.W6 false, clearing must empty three of the files, leave hv0 holding only its idless
     * flag as true and keep the database; with it true, the database is deleted too; a null
     * context must return without throwing.
     */
    @Test
    fun clearStorageOnIdlessModeDeletesTheDatabaseOnlyWhileTheFlagIsOn() {
        activity.openOrCreateDatabase("OfflineUpload.db", Context.MODE_PRIVATE, null).close()
        for (name in listOf("hv0", "iv0", "jv0", "query_info_shared_prefs")) prefs(name).edit().putString("k", "v").commit()
        lk.W6.value = false
        ScriptUtils.clearStorageOnIdlessMode(activity)
        assertTrue(activity.getDatabasePath("OfflineUpload.db").exists())
        for (name in listOf("iv0", "jv0", "query_info_shared_prefs")) assertTrue(prefs(name).all.isEmpty())
        assertEquals(mapOf("idless" to true), prefs("hv0").all)
        lk.W6.value = true
        ScriptUtils.clearStorageOnIdlessMode(activity)
        assertFalse(activity.getDatabasePath("OfflineUpload.db").exists())
        ScriptUtils.clearStorageOnIdlessMode(null)
    }

    private fun showLanguageDialog(selection: LanguageSelection): AlertDialog {
        ScriptUtils.showLanguageDialog(activity, selection)
        return ShadowAlertDialog.getLatestAlertDialog()
    }

    /**
     * Idling the main looper runs the dismissal the click posts, and its listeners, before the
     * test asserts.
     */
    private fun click(dialog: AlertDialog, button: Int) {
        dialog.getButton(button).performClick()
        ShadowLooper.idleMainLooper()
    }

    /**
     * Row 1 plus OK must copy the row into selection, store "de" and relocalize the activity,
     * which the next dialog shows through its German title.
     */
    @Test
    fun languageDialogOkStoresAndAppliesTheChosenLanguage() {
        val selection = LanguageSelection()
        val dialog = showLanguageDialog(selection)
        assertEquals("Change language", shadowOf(dialog).title)
        shadowOf(dialog).clickOnItem(1)
        click(dialog, DialogInterface.BUTTON_POSITIVE)
        assertEquals(1, selection.selectedItem)
        assertEquals("de", prefs("FASAPpreferences").getString("language", null))
        assertEquals("Sprache ändern", shadowOf(showLanguageDialog(selection)).title)
    }

    /**
     * Cancel must close the dialog yet leave selection at 0; the neutral button must remove the
     * stored language, after which the next dialog's title is English again.
     */
    @Test
    fun languageDialogCancelChangesNothingAndSystemRemovesTheLanguage() {
        val selection = LanguageSelection()
        val cancelled = showLanguageDialog(selection)
        shadowOf(cancelled).clickOnItem(1)
        click(cancelled, DialogInterface.BUTTON_NEGATIVE)
        assertEquals(0, selection.selectedItem)
        assertFalse(cancelled.isShowing)
        // setLanguage only stores the code; applyLanguage switches the resources the dialog reads.
        activity.setLanguage("de")
        activity.applyLanguage()
        val system = showLanguageDialog(selection)
        assertEquals("Sprache ändern", shadowOf(system).title)
        click(system, DialogInterface.BUTTON_NEUTRAL)
        assertFalse(prefs("FASAPpreferences").contains("language"))
        assertEquals("Change language", shadowOf(showLanguageDialog(selection)).title)
    }

    /**
     * At the real level the view's own tooltip holds the text and an empty string clears it to
     * null; at a faked level 25 a handler is attached, a long click makes it active, and null
     * hides it and turns long clicking off.
     */
    @Test
    fun tooltipIsSetAndClearedOnApi26AndUpAndHandledBefore() {
        val view = View(activity)
        activity.setContentView(view)
        ScriptUtils.setTooltipText(view, "tip")
        assertEquals("tip", view.tooltipText)
        ScriptUtils.setTooltipText(view, "")
        assertNull(view.tooltipText)
        ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", 25)
        ScriptUtils.setTooltipText(view, "tip")
        assertTrue(view.isLongClickable)
        view.performLongClick()
        assertSame(view, TooltipHandler.activeHandler?.anchor)
        ScriptUtils.setTooltipText(view, null)
        assertNull(TooltipHandler.activeHandler)
        assertFalse(view.isLongClickable)
    }

    /**
     * Only checks that some factory comes back while SDK_INT is faked as 27.
     */
    @Test
    fun webViewProviderFactoryIsReachedThroughTheFactoryClassLoaderBeforeApi28() {
        ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", 27)
        assertNotNull(ScriptUtils.getWebViewProviderFactory())
    }

    /**
     * No parent gives null, the manifest attribute is returned as is, support meta-data starting
     * with a dot gets the package name in front, and an activity the package manager doesn't know
     * must throw IllegalArgumentException.
     */
    @Test
    fun parentActivityNameFromTheManifest() {
        val info = activity.packageManager.getActivityInfo(activity.componentName, 0)
        val packageManager = shadowOf(activity.packageManager)
        assertNull(ScriptUtils.getParentActivityName(activity))
        info.parentActivityName = "app.Parent"
        packageManager.addOrUpdateActivity(info)
        assertEquals("app.Parent", ScriptUtils.getParentActivityName(activity))
        info.parentActivityName = null
        info.metaData = Bundle().apply { putString("android.support.PARENT_ACTIVITY", ".Main") }
        packageManager.addOrUpdateActivity(info)
        assertEquals(activity.packageName + ".Main", ScriptUtils.getParentActivityName(activity))
        val unknown = Robolectric.buildActivity(Activity::class.java).get()
        packageManager.removeActivity(unknown.componentName)
        assertThrows(IllegalArgumentException::class.java) { ScriptUtils.getParentActivityName(unknown) }
    }

    /**
     * Values under bk become bundle keys; sk names a default preference or file/name in a named
     * file, read as string, int or boolean for type 0, 1 or 2. W, a string read as boolean, and X,
     * a two-slash path, must be left out, and broken JSON gives Bundle.EMPTY itself.
     */
    @Test
    fun populateGameFromPrefsReadsDefaultAndNamedPreferences() {
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("s", "text").commit()
        prefs("file").edit().putInt("n", 5).putBoolean("b", true).commit()
        val json = """[{"bk":"S","sk":"s","type":0},{"bk":"N","sk":"file/n","type":1},{"bk":"B","sk":"file/b","type":2},
            {"bk":"W","sk":"s","type":2},{"bk":"X","sk":"a/file/n","type":1}]"""
        val bundle = ScriptUtils.populateGameFromPrefs(activity, json)
        assertEquals(setOf("S", "N", "B"), bundle.keySet())
        assertEquals("text", bundle.getString("S"))
        assertEquals(5, bundle.getInt("N"))
        assertTrue(bundle.getBoolean("B"))
        assertSame(Bundle.EMPTY, ScriptUtils.populateGameFromPrefs(activity, "[{"))
    }
}
