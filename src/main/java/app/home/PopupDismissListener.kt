/*
 * Click listener that dismisses its popup window and does nothing when the window is null.
 */
package app.home

import android.view.View
import android.widget.PopupWindow

/**
 * 关闭弹窗
 */
class PopupDismissListener constructor(private val popupWindow: PopupWindow?) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        this.popupWindow?.dismiss()
    }
}
