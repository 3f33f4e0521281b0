/*
 * Receives common dialog completion callbacks and ignores each id passed in.
 */
package app.agora

import com.dalveren.hxhapp.interf.CommonDialogListener

class DialogCompleteListener : CommonDialogListener {
    override fun onCommonComplete(id: Int) {
    }
}
