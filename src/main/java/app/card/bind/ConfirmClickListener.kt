/*
 * Finish-button handler for the picker popup: it may fill a default into the target field, then
 * closes the window.
 */
package app.card.bind

import android.text.TextUtils
import android.view.View
import android.widget.PopupWindow
import com.dalveren.hxhapp.R

class ConfirmClickListener(
    private val adapter: PickerPopupAdapter,
    private val window: PopupWindow?
) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Only marriageSelect gets the unmarried text when the field is empty; only the label is
        // set, setMaritalStatus is not called.
        if (TextUtils.isEmpty(adapter.targetView.text) && adapter.selectType == "marriageSelect")
            adapter.targetView.text = adapter.fragment.resources.getString(R.string.i_unmarried)
        window?.dismiss()
    }
}
