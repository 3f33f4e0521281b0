/*
 * Closes the given popup on click, exactly like PopupDismissClickListener.
 */
package app.card.bind

import android.view.View
import android.widget.PopupWindow

class PopupDismissClickListenerTwo(private val window: PopupWindow?) : View.OnClickListener {
    override fun onClick(v: View?) {
        window?.dismiss()
    }
}
