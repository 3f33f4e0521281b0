/*
 * Click listener that dismisses the given popup; it does nothing when the popup is null.
 */
package app.inpatient.admission

import android.view.View
import android.widget.PopupWindow

class DismissPopupClickListener(private val popupWindow: PopupWindow?) : View.OnClickListener {
    override fun onClick(v: View?) {
        popupWindow?.dismiss()
    }
}
