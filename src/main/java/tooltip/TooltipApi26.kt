/*
 * Sets a view's tooltip through the View property added in API 26.
 */
package tooltip

import android.view.View

object TooltipApi26 {
    @JvmStatic
    fun setTooltipText(view: View, tooltipText: CharSequence?) {
        view.tooltipText = tooltipText
    }
}
