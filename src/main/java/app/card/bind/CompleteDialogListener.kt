/*
 * Dialog completion callback that receives a result code and takes no action for any code.
 */
package app.card.bind

import com.dalveren.hxhapp.interf.CommonDialogListener

class CompleteDialogListener : CommonDialogListener {
    override fun onCommonComplete(code: Int) {
    }
}
