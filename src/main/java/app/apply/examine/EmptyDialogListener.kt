/*
 * Dialog listener whose completion callback ignores the index and does nothing.
 */
package app.apply.examine

import com.dalveren.hxhapp.interf.CommonDialogListener

class EmptyDialogListener : CommonDialogListener {

    override fun onCommonComplete(index: Int) {

    }
}
