package app.apply.examine

import com.dalveren.hxhapp.interf.CommonDialogListener

/**
 * CommonDialogListener that ignores the dialog result.
 */
internal class NestedNoOpDialogListener : CommonDialogListener {
    /**
     * Any button index is accepted; no state changes on any choice.
     */
    override fun onCommonComplete(index: Int) {}
}
