package ui

import android.content.DialogInterface

/** Runs an activity's step when a dialog closes; kind 4 applies the stored language. */
class ActivityCallback(private val activity: AppActivity, private val kind: Int) : DialogInterface.OnDismissListener {
    override fun onDismiss(dialog: DialogInterface) {
        if (kind == 4) activity.applyLanguage()
    }
}
