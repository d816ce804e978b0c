/*
 * Rows are CheckedTextViews, inflated from layoutRes or reused when the list hands one back. Each
 * getView reads the check mark from selection, which must be set before the list is drawn; after
 * selection changes, notifyDataSetChanged is needed for visible rows to update.
 */
package ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.CheckedTextView
import com.dreamstudio.farmanimalsounds.R
import java.util.Locale

/** Lists the language codes of R.array.languages, each under its own name, the selected one checked. */
class LanguageAdapter(var ownerContext: Context, var layoutRes: Int) : BaseAdapter() {
    lateinit var selection: LanguageSelection
    private val codes: Array<String> = ownerContext.resources.getStringArray(R.array.languages)

    override fun getCount(): Int = codes.size

    override fun getItem(position: Int): Any = codes[position]

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val view = (convertView ?: LayoutInflater.from(ownerContext).inflate(layoutRes, parent, false)) as CheckedTextView
        val locale = Locale(codes[position])
        // For the code "de" this gives "Deutsch", the name in its own language.
        view.text = locale.getDisplayLanguage(locale)
        view.isChecked = position == selection.selectedItem
        return view
    }
}
