/*
 * Closes the given popup window on click; a null window does nothing.
 */
package app.card.bind

import android.view.View
import android.widget.PopupWindow

class CancelClickListener(private val window: PopupWindow?) : View.OnClickListener {
    override fun onClick(v: View?) {
        window?.dismiss()
    }
}
