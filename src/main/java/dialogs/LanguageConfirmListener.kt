package dialogs

import android.content.Context
import android.content.DialogInterface
import com.dreamstudio.farmanimalsounds.R
import ui.AppActivity
import ui.LanguageSelection

/** OK of the language dialog: keeps the chosen entry and stores its language. */
class LanguageConfirmListener(
    private val selected: LanguageSelection,
    private val chosen: LanguageSelection,
    private val context: Context,
    private val activity: AppActivity,
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        selected.selectedItem = chosen.selectedItem
        activity.setLanguage(context.resources.getStringArray(R.array.languages)[chosen.selectedItem])
    }
}
