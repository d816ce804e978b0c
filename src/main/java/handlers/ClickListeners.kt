package handlers

import android.content.DialogInterface
import ui.AppActivity
import ui.LanguageAdapter
import ui.LanguageSelection

/** A dialog click bound to a target: kind 4 selects the clicked list item, kind 5 goes back to the system language. */
class BoundClickListener(private val target: Any, private val kind: Int, private val extra: Any) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        when (kind) {
            4 -> {
                (target as LanguageSelection).selectedItem = which
                (extra as LanguageAdapter).notifyDataSetChanged()
            }
            5 -> (target as AppActivity).setLanguage(null)
        }
    }
}

/** A dialog click that needs nothing else: kind 6 cancels the dialog. */
class PlainClickListener(private val kind: Int) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        if (kind == 6) dialog.cancel()
    }
}
