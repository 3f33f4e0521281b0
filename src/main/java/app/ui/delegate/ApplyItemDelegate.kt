/*
 * Binds selectable items as checkboxes whose checked state lives in the bean as the string "1" or
 * "0". Checked rows get blue text and unchecked rows gray. Only the added item named 其他 reports
 * toggles to clickListener; every other row just updates its own bean through
 * CheckedChangeListener.
 */
package app.ui.delegate

import android.text.TextUtils
import android.widget.CheckBox
import android.widget.CompoundButton
import com.dalveren.hxhapp.R
import com.dalveren.hxhapp.bean.ApplyItemsBean
import com.dalveren.hxhapp.interf.OnItemClicks
import com.dalveren.hxhapp.widget.normal.ItemViewDelegate
import com.dalveren.hxhapp.widget.normal.NormalViewHolder

class ApplyItemDelegate(val clickListener: OnItemClicks<ApplyItemsBean>) : ItemViewDelegate<ApplyItemsBean> {
    override fun convert(holder: NormalViewHolder?, bean: ApplyItemsBean?, position: Int) {
        holder?.setText(R.id.checkbox,bean?.name)
        // The listener is cleared before setChecked so the one left on a recycled view doesn't
        // fire and write this row's state into the previous bean.
        holder?.getView<CheckBox>(R.id.checkbox)?.setOnCheckedChangeListener(null)
        if(TextUtils.equals("1",bean?.isChecked)){ // 0:未选中   1:选中
            holder?.setChecked(R.id.checkbox, true)
            holder?.setTextColorRes(R.id.checkbox, R.color.text_blue_01)
        }else{
            holder?.setChecked(R.id.checkbox, false)
            holder?.setTextColorRes(R.id.checkbox, R.color.text_gray_02)
        }
        // Both isAdd "1" and the name 其他 must match for a toggle to reach clickListener.
        if(TextUtils.equals("1",bean?.isAdd)&&TextUtils.equals("其他",bean?.name)){
            val cb = holder?.getView<CheckBox>(R.id.checkbox)
            cb?.setOnCheckedChangeListener { buttonView, isChecked ->
                bean?.isChecked = if (isChecked) "1" else "0"
                clickListener.invoke(bean!!,position)
            }
        }else{
            val cb = holder?.getView<CheckBox>(R.id.checkbox)
            cb?.setOnCheckedChangeListener(CheckedChangeListener(bean))
        }
    }

    override fun isForViewType(bean: ApplyItemsBean?, position: Int) = true

    override fun getItemViewLayoutId() = R.layout.item_checkbox

    /**
     * Writes each toggle back to the bean it was built with, without notifying anyone.
     */
    class CheckedChangeListener(val bean: ApplyItemsBean?) : CompoundButton.OnCheckedChangeListener {
        override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
            bean?.isChecked = if (isChecked) "1" else "0"
        }
    }
}
