/*
 * Dismisses the given popup on click, doing nothing when the window is null.
 */
package app.card.bind

import android.view.View
import android.widget.PopupWindow

class DismissClickListener(private val window: PopupWindow?) : View.OnClickListener {
    override fun onClick(v: View?) {
        window?.dismiss()
    }
}
