/*
 * Binds ApplyItemsBean rows whose isAdd is "1" into the item_applying layout, as one delegate of a
 * multi-type list. convert first detaches the checkbox listener, then sets the checked state,
 * colours, texts and visibility, and attaches fresh click and check listeners last. The row whose
 * id is "1" is handled differently: its tv_time shows only while it is checked, a click on tv_time
 * calls invoke, and toggling its checkbox calls operate3. Other rows show their Date, show
 * rad_name, and send tv_time clicks to operate. The bean's isChecked string is the shared state:
 * convert reads it, and the check listener writes it back.
 */
package app.ui.delegate

import android.text.TextUtils
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import app.ui.adapter.ApplyItemsAdapter2
import com.dalveren.hxhapp.R
import com.dalveren.hxhapp.bean.ApplyItemsBean
import com.dalveren.hxhapp.interf.OnItemClicks5
import com.dalveren.hxhapp.widget.normal.ItemViewDelegate
import com.dalveren.hxhapp.widget.normal.NormalViewHolder

class ApplyItemDelegate2(adapter: ApplyItemsAdapter2, val clickListener: OnItemClicks5<ApplyItemsBean>) :
    ItemViewDelegate<ApplyItemsBean> {
    override fun getItemViewLayoutId(): Int {
        return R.layout.item_applying
    }

    /**
     * TextUtils.equals accepts nulls, so a null bean or a null isAdd returns false and the row
     * goes to another delegate.
     */
    override fun isForViewType(t: ApplyItemsBean?, position: Int): Boolean {
        return TextUtils.equals(t?.isAdd, "1")
    }

    override fun convert(holder: NormalViewHolder?, data: ApplyItemsBean?, position: Int) {
        // Holders are recycled, so setChecked below would otherwise fire the listener bound for
        // the bean shown earlier and overwrite that bean's isChecked.
        holder?.getView<CheckBox>(R.id.cb_name)?.setOnCheckedChangeListener(null)
        if (TextUtils.equals("1", data?.isChecked)) {
            if (TextUtils.equals(data?.id, "1")) {
                val cb = holder?.getView<CheckBox>(R.id.cb_name)
                if (cb != null)
                    cb.setOnCheckedChangeListener(null)
                // For the id "1" row, tv_time visibility follows isChecked, so the extra link
                // shows only for a checked row.
                holder?.setVisible(R.id.tv_time,true)
            }
            holder?.setChecked(R.id.cb_name,true)
            holder?.setTextColorRes(R.id.cb_name,R.color.colorTheme)

        }else{
            if (TextUtils.equals(data?.id, "1")) {
                val cb = holder?.getView<CheckBox>(R.id.cb_name)
                if (cb != null)
                    cb.setOnCheckedChangeListener(null)
                holder?.setVisible(R.id.tv_time,false)
            }
            holder?.setChecked(R.id.cb_name,false)
            holder?.setTextColorRes(R.id.cb_name,R.color.colorWhite)

        }
        // img_add is hidden for every row this delegate binds.
        holder?.setVisible(R.id.img_add,false)
        if (TextUtils.equals(data?.id, "1")) {
            holder?.setVisible(R.id.rad_name, false)
            holder?.setText(R.id.cb_name, data?.name)
            holder?.setText(R.id.tv_time, "添加手术史")
            holder?.setTextColorRes(R.id.tv_time,R.color.colorPrimary)
            holder?.setOnClickListener(R.id.tv_time,object :View.OnClickListener{
                override fun onClick(p0: View?) {
                    // The bean is asserted non-null here, so a click on a row bound with null data
                    // throws.
                    clickListener.invoke(data!!,position)
                }
            })

        } else {
            holder?.setText(R.id.tv_time, data?.Date)
            holder?.setText(R.id.cb_name, data?.name)
            holder?.setVisible(R.id.rad_name, true)
            holder?.setTextColorRes(R.id.tv_time,R.color.colorTheme)
            holder?.setOnClickListener(R.id.tv_time,object :View.OnClickListener{
                override fun onClick(p0: View?) {
                    clickListener.operate(data!!,position)
                }
            })
        }
        holder?.setOnClickListener(R.id.rad_name, object : View.OnClickListener {
            override fun onClick(v: View) {
                clickListener.operate2(data!!, position)
            }
        })
        // The listener is attached only after setChecked, so binding never triggers it. It stores
        // "1" or "0" in the bean, so the state survives recycling. For the id "1" row it also
        // toggles tv_time and notifies operate3.
        val cb = holder?.getView<CheckBox>(R.id.cb_name)
        if (cb != null) {
            cb.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
                override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
                    data?.setIsChecked(if (isChecked) "1" else "0")
                    if (TextUtils.equals(data?.id, "1")) {
                        holder?.setVisible(R.id.tv_time, isChecked)
                        clickListener.operate3(data!!, position)
                    }
                }
            })
        }
    }

}
