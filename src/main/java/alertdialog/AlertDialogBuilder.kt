/*
 * Gathers a dialog's title, single-choice list and three buttons in params, then copies them all
 * into the platform's AlertDialog.Builder with the stored theme in one pass, so params must be
 * complete before create is called.
 */
package alertdialog

import alertparams.DialogParams
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.widget.ListAdapter

/** Collects a dialog's settings in [params] and builds it in the given theme. */
class AlertDialogBuilder(private val context: Context, private val themeRes: Int) {
    val params = DialogParams()

    /**
     * Returns this so calls can be chained; a checkedItem of -1, the DialogParams default, leaves
     * no row checked.
     */
    fun setSingleChoiceItems(adapter: ListAdapter, checkedItem: Int, listener: DialogInterface.OnClickListener): AlertDialogBuilder {
        params.adapter = adapter
        params.checkedItem = checkedItem
        params.itemListener = listener
        return this
    }

    fun create(): AlertDialog {
        return AlertDialog.Builder(context, themeRes)
            .setTitle(params.title)
            .setSingleChoiceItems(params.adapter, params.checkedItem, params.itemListener)
            .setPositiveButton(params.positiveText, params.positiveListener)
            .setNeutralButton(params.neutralText, params.neutralListener)
            .setNegativeButton(params.negativeText, params.negativeListener)
            .create()
    }
}
