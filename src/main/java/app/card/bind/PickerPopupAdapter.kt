/*
 * Fills the picker popup's view: it sets the title, loads items into the PickerScrollView and
 * preselects whatever targetView already shows. Scrolling goes to PickerSelectListener, which
 * writes into targetView and the fragment. The finish button goes to ConfirmClickListener and the
 * cancel button to CancelClickListener, and both dismiss the same window.
 */
package app.card.bind

import android.text.TextUtils
import android.view.View
import android.widget.PopupWindow
import android.widget.TextView
import app.dialog.PopupHelper
import com.dalveren.hxhapp.R
import com.dalveren.hxhapp.view.PickerScrollView

/**
 * @describe 弹窗自定义View
 */
class PickerPopupAdapter(
    val fragment: PersonalInfoFragment,
    val title: String,
    val items: List<String>,
    val targetView: TextView,
    val selectType: String
) : PopupHelper.ChildViewCallback {
    /**
     * Only R.layout.dialog_picker_pop is handled, and any other layoutId is ignored; a null view
     * makes every lookup null, so nothing is set.
     */
    override fun getChildView(window: PopupWindow?, view: View?, layoutId: Int) {
        //这里处理 设置弹窗自定义内容的操作
        when (layoutId) {
            R.layout.dialog_picker_pop -> {
                val finishView = view?.findViewById<TextView>(R.id.finish)
                val cancelView = view?.findViewById<TextView>(R.id.cancel)
                val titleView = view?.findViewById<TextView>(R.id.title)
                val pickerScrollView = view?.findViewById<PickerScrollView>(R.id.mpick)
                titleView?.text = title
                pickerScrollView?.setData(items)
                // Preselects only when the field has text, e.g. a field already showing the
                // married label opens the wheel on that entry.
                if (!TextUtils.isEmpty(targetView.text.toString()) && pickerScrollView != null) {
                    pickerScrollView.setSelected(targetView.text.toString())
                }
                // The listeners get this adapter so they can reach fragment, targetView and
                // selectType.
                pickerScrollView?.setOnSelectListener(PickerSelectListener(this))
                finishView?.setOnClickListener(ConfirmClickListener(this, window))
                cancelView?.setOnClickListener(CancelClickListener(window))
            }
        }
    }
}
