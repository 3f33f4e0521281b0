package app.agora

import android.text.TextUtils
import android.view.View
import android.widget.PopupWindow
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.dialog.PopupHelper
import com.google.gson.reflect.TypeToken
import com.dalveren.hxhapp.R
import com.dalveren.hxhapp.bean.ImgCommiteBean
import com.dalveren.hxhapp.view.PickerLeftScrollView
import com.dalveren.hxhapp.view.PickerRightScrollView
import com.dalveren.hxhapp.view.PickerScrollView
import kotlin.jvm.internal.Ref

class InquiryFragment {
    /**
     * The subclass keeps the full generic list type at runtime, so Gson can parse a JSON array
     * into ImgCommiteBean items.
     */
    private class ImgCommitListType : TypeToken<List<ImgCommiteBean?>?>() {}

    /**
     * This is an inner class because it reads the fragment's resources and view when building and
     * answering the picker.
     */
    private inner class VisitedPickerCallback(
        private val title: String,
        private val options: List<String>,
        private val valueView: TextView
    ) : PopupHelper.ChildViewCallback {
        override fun getChildView(pop: PopupWindow?, rootView: View?, layoutResId: Int) {
            // The callback may be handed other layouts. Only the visited picker layout is wired up
            // here.
            if (layoutResId == R.layout.pop_picker_visited) {
                val confirmTxt = rootView?.findViewById<TextView>(R.id.picker_btn_confirm)
                val closeTxt = rootView?.findViewById<TextView>(R.id.iv_close_pop)
                val titleTxt = rootView?.findViewById<TextView>(R.id.title)
                val picker = rootView?.findViewById<PickerScrollView>(R.id.picker_data_visited)
                titleTxt?.text = title
                picker?.setData(options)

                //默认选中否
                if (!TextUtils.isEmpty(valueView.getText().toString())) {
                    picker?.setSelected(valueView.getText().toString())
                } else {
                    // With no earlier answer, both the wheel and the field start at the "no"
                    // string, and the visited layout is shown.
                    picker?.setSelected(resources.getString(R.string.visited_no))
                    valueView.setText(resources.getString(R.string.visited_no))
                    val llVisitedSelect =
                        view?.findViewById<ConstraintLayout>(R.id.visitedLayout)
                    llVisitedSelect?.visibility = View.VISIBLE
                }
                picker?.setOnSelectListener(VisitedSelectListener())
                confirmTxt?.setOnClickListener(ConfirmClickListener(pop))
                closeTxt?.setOnClickListener(CloseClickListener(pop))
            }
        }

        private inner class VisitedSelectListener : PickerScrollView.OnItemSelectListener {
            override fun onItemSelected(item: String?) {
                // Only the "no" and "yes" strings change the diagnosed flag, to "0" or "1". Any
                // other item just updates the field.
                if (item == resources.getString(R.string.visited_no)) {
                    setDiagnosed(this@InquiryFragment, "0")
                    val llVisitedSelect =
                        view?.findViewById<ConstraintLayout>(R.id.visitedLayout)
                    llVisitedSelect?.visibility = View.VISIBLE
                } else if (item == resources.getString(R.string.visited_yes)) {
                    setDiagnosed(this@InquiryFragment, "1")
                    val llVisitedSelect =
                        view?.findViewById<ConstraintLayout>(R.id.visitedLayout)
                    llVisitedSelect?.visibility = View.VISIBLE
                }
                valueView.text = item
            }
        }

        private inner class ConfirmClickListener(private val pop: PopupWindow?) :
            View.OnClickListener {
            override fun onClick(v: View) {
                // Confirming with nothing picked stores "no", matching the default the popup
                // opened with.
                if (TextUtils.isEmpty(valueView.text)) {
                    valueView.text = resources.getString(R.string.visited_no)
                }
                pop?.dismiss()
            }
        }

        private inner class CloseClickListener(private val pop: PopupWindow?) :
            View.OnClickListener {
            override fun onClick(v: View) {
                pop?.dismiss()
            }
        }
    }

    /**
     * The two Ref.ObjectRef holders are shared with the caller, so the latest picks outlive the
     * popup and are restored the next time it opens.
     */
    private class PickerPopupCallback(
        private val title: String,
        private val rightData: List<String>,
        private val leftData: List<String?>,
        private val rightValueStr: Ref.ObjectRef<String?>,
        private val leftValueStr: Ref.ObjectRef<String?>,
        private val valueView: TextView
    ) :
        PopupHelper.ChildViewCallback {
        override fun getChildView(pop: PopupWindow?, rootView: View?, layoutResId: Int) {
            // Views are wired only for the two-wheel picker layout. Other layouts pass through
            // untouched.
            if (layoutResId == R.layout.pop_picker_content) {
                val picker_btn_confirm =
                    rootView?.findViewById<TextView>(R.id.picker_btn_confirm)
                val iv_close_pop = rootView?.findViewById<TextView>(R.id.iv_close_pop)
                val tv_title = rootView?.findViewById<TextView>(R.id.title)
                val pickerLeft = rootView?.findViewById<PickerLeftScrollView>(R.id.picker_data_left)
                val pickerRight = rootView?.findViewById<PickerRightScrollView>(
                    R.id.picker_data_right
                )
                tv_title?.text = title
                pickerRight?.setData(rightData)
                pickerLeft?.setData(leftData)
                pickerRight?.setSelected(rightValueStr.element)
                pickerLeft?.setSelected(leftValueStr.element)
                // The shown text is always the right value followed by the left value, rebuilt
                // whenever either wheel changes.
                valueView.text = rightValueStr.element + leftValueStr.element
                pickerRight?.setOnSelectListener(object :
                    PickerRightScrollView.OnItemSelectListener {
                    override fun onItemSelected(item: String) {
                        rightValueStr.element = item
                        valueView.text = rightValueStr.element + leftValueStr.element
                    }
                })
                pickerLeft?.setOnSelectListener(object : PickerLeftScrollView.OnItemSelectListener {
                    override fun onItemSelected(item: String) {
                        leftValueStr.element = item
                        valueView.text = rightValueStr.element + leftValueStr.element
                    }
                })
                picker_btn_confirm?.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        // Confirming with an empty field fills it from the held picks instead of
                        // leaving it blank.
                        if (TextUtils.isEmpty(valueView.text)) {
                            valueView.text = rightValueStr.element + leftValueStr.element
                        }
                        pop?.dismiss()
                    }
                })
                iv_close_pop?.setOnClickListener(DismissClickListener(pop))
            }
        }

        private class DismissClickListener(private val pop: PopupWindow?) : View.OnClickListener {
            override fun onClick(v: View) {
                pop?.dismiss()
            }
        }
    }
}
