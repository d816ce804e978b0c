/*
 * Constructing a handler registers it as its anchor's long-click and hover listener. Two companion
 * slots are shared by all handlers: pendingHandler, whose delayed show is posted on its anchor,
 * and activeHandler, whose popup is visible. setPendingHandler, show and hide keep both slots in
 * step, so at most one tooltip waits and at most one shows.
 */
package tooltip

import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView

/**
 * The tooltip of views before API 26: a long click shows [text] in a popup at [anchor]; hovering shows it
 * after the long-press delay, and leaving hides it.
 */
class TooltipHandler(val anchor: View, private val text: CharSequence?) : View.OnLongClickListener, View.OnHoverListener {
    private val showRunnable = Runnable { show() }
    private var popup: PopupWindow? = null

    init {
        anchor.setOnLongClickListener(this)
        anchor.setOnHoverListener(this)
        anchor.isLongClickable = true
    }

    override fun onLongClick(v: View): Boolean {
        show()
        return true
    }

    override fun onHover(v: View, event: MotionEvent): Boolean {
        when (event.action) {
            // Only a handler with no popup that isn't already pending is scheduled, so further
            // move events don't restart the delay.
            MotionEvent.ACTION_HOVER_MOVE -> if (popup == null && pendingHandler !== this) setPendingHandler(this)
            MotionEvent.ACTION_HOVER_EXIT -> hide()
        }
        return false
    }

    private fun show() {
        if (pendingHandler === this) setPendingHandler(null)
        // Hides whichever popup is showing, this handler's own included, so a repeated long click
        // replaces its popup instead of stacking a second one.
        activeHandler?.hide()
        val label = TextView(anchor.context)
        label.text = text
        popup = PopupWindow(label, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        popup!!.showAsDropDown(anchor)
        activeHandler = this
    }

    fun hide() {
        if (pendingHandler === this) setPendingHandler(null)
        popup?.dismiss()
        popup = null
        if (activeHandler === this) activeHandler = null
    }

    companion object {
        @JvmField
        var pendingHandler: TooltipHandler? = null

        @JvmField
        var activeHandler: TooltipHandler? = null

        /** Makes [handler] the one waiting to show, cancelling the one that waited before. */
        @JvmStatic
        fun setPendingHandler(handler: TooltipHandler?) {
            pendingHandler?.let { it.anchor.removeCallbacks(it.showRunnable) }
            pendingHandler = handler
            handler?.let { it.anchor.postDelayed(it.showRunnable, ViewConfiguration.getLongPressTimeout().toLong()) }
        }
    }
}
