package alertparams

import android.content.DialogInterface
import android.widget.ListAdapter

/** What an AlertDialogBuilder hands to the platform's builder when it creates the dialog. */
class DialogParams {
    var title: CharSequence? = null
    var adapter: ListAdapter? = null
    var checkedItem: Int = -1
    var itemListener: DialogInterface.OnClickListener? = null
    var positiveText: CharSequence? = null
    var positiveListener: DialogInterface.OnClickListener? = null
    var neutralText: CharSequence? = null
    var neutralListener: DialogInterface.OnClickListener? = null
    var negativeText: CharSequence? = null
    var negativeListener: DialogInterface.OnClickListener? = null
}
