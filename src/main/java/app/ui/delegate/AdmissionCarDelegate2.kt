/*
 * Binds one admission-car record to a list row: three text views get the name, department name and
 * state text. Tapping the whole row passes the record and the position given to convert to the
 * optional callback.
 */
package app.ui.delegate

import android.view.View
import com.dalveren.hxhapp.R
import com.dalveren.hxhapp.bean.AdmissionCarItem
import com.dalveren.hxhapp.interf.OnItemClicks
import com.dalveren.hxhapp.widget.normal.ItemViewDelegate
import com.dalveren.hxhapp.widget.normal.NormalViewHolder

class AdmissionCarDelegate2(val clicks: OnItemClicks<AdmissionCarItem>?) : ItemViewDelegate<AdmissionCarItem> {

    override fun convert(holder: NormalViewHolder?, item: AdmissionCarItem?, position: Int) {
        holder?.setText(R.id.name,item?.name)
        holder?.setText(R.id.dep,item?.deptName)
        holder?.setText(R.id.status,item?.stateInfo)
        holder?.itemView?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                clicks?.invoke(item!!, position)
            }
        })
    }

    /**
     * This delegate matches every item, so any list that uses it draws all rows with this one
     * layout.
     */
    override fun isForViewType(item: AdmissionCarItem?, viewType: Int): Boolean {
        return true
    }

    override fun getItemViewLayoutId(): Int {
        return R.layout.item_admission_car
    }
}
