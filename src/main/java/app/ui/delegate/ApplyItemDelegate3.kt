/*
 * Binds one ApplyItemsBean as a list row: a checkbox showing the item name, checked and coloured
 * from the bean's "1"/"0" isChecked flag, plus a date text that acts as a click target. Ticking
 * the checkbox writes the new state back onto the bean through ApplyCheckListener, so the bean
 * stays the source of truth when the row is recycled and rebound. Clicks on the date text go to
 * the listener, with the "其他" entry routed differently from the rest. The delegate only takes
 * items whose isAdd is not "1".
 */
package app.ui.delegate

import android.text.TextUtils
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import app.ui.adapter.ApplyItemsAdapter2
import com.dalveren.hxhapp.R
import com.dalveren.hxhapp.bean.ApplyItemsBean
import com.dalveren.hxhapp.interf.OnItemClicks3
import com.dalveren.hxhapp.widget.normal.ItemViewDelegate
import com.dalveren.hxhapp.widget.normal.NormalViewHolder

class ApplyItemDelegate3(adapter: ApplyItemsAdapter2 , val listener : OnItemClicks3<ApplyItemsBean>) : ItemViewDelegate<ApplyItemsBean> {

    // Stores the check state on the item as "1" / "0"
    class ApplyCheckListener(private val item : ApplyItemsBean?) : CompoundButton.OnCheckedChangeListener{
        override fun onCheckedChanged(buttonView: CompoundButton?, checked: Boolean) {
            item?.isChecked = if (checked) "1" else "0"
        }

    }

    override fun convert(
        holder: NormalViewHolder?,
        item: ApplyItemsBean?,
        position: Int
    ) {
        holder?.setText(R.id.tv_item,item?.name)
        // The old listener is detached first, because setChecked on a recycled checkbox would
        // otherwise fire the previous row's listener and write the state into another bean.
        holder?.getView<CheckBox>(R.id.tv_item)?.setOnCheckedChangeListener(null)
        // A null item or null isChecked does not equal "1", so it renders as unchecked with the
        // gray colour.
        if (TextUtils.equals("1",item?.isChecked)){
            holder?.setChecked(R.id.tv_item,true)
            holder?.setTextColorRes(R.id.tv_item,R.color.orange2)
        }else {
            holder?.setChecked(R.id.tv_item,false)
            holder?.setTextColorRes(R.id.tv_item,R.color.text_gray_light2)
        }
        holder?.setText(R.id.tv_createDate,item?.Date)
        // The "其他" entry shows "+" and reports clicks through invoke, all others through operate
        if (TextUtils.equals(item?.name,"其他")){
            holder?.setText(R.id.tv_createDate,"+")
            holder?.setOnClickListener(R.id.tv_createDate,View.OnClickListener {
                listener.invoke(item!!,position)
            })
        }else{
            holder?.setOnClickListener(R.id.tv_createDate,View.OnClickListener {
                listener.operate(item!!,position)
            })
        }

        // A fresh listener bound to this row's item is attached only after the checked state is
        // set, so binding itself never changes the bean.
        holder?.getView<CheckBox>(R.id.tv_item)?.setOnCheckedChangeListener(
            ApplyCheckListener(
                item
            )
        )
    }

    /**
     * A null item or a null isAdd also passes, since only the exact string "1" is rejected.
     */
    override fun isForViewType(item: ApplyItemsBean?, position: Int)
            :Boolean = !TextUtils.equals(item?.isAdd,"1")


    override fun getItemViewLayoutId()
            = R.layout.layout_apply_items

}
