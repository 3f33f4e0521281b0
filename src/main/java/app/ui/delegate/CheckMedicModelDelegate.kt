/*
 * Binds a category row with a one-based title taken from cateDesc and a nested list of its yiZhus.
 * The type given at construction picks the nested adapter for every row this delegate binds, and
 * isForViewType accepts any item.
 */
package app.ui.delegate

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.adapter.CheckMedicInfoAdapter2
import app.ui.adapter.CheckMedicInfoAdapter3
import com.dalveren.hxhapp.R
import com.dalveren.hxhapp.bean.CheckMedicInfosModle
import com.dalveren.hxhapp.bean.CheckMedicModle
import com.dalveren.hxhapp.interf.OnItemClicks
import com.dalveren.hxhapp.widget.normal.ItemViewDelegate
import com.dalveren.hxhapp.widget.normal.NormalViewHolder

class CheckMedicModelDelegate(
    val type : String,
    val listener:OnItemClicks<CheckMedicInfosModle>
) : ItemViewDelegate<CheckMedicModle> {
    override fun convert(holder: NormalViewHolder?, modle: CheckMedicModle?, position: Int) {

        holder?.setText(R.id.tv_title, "${position + 1} ${modle?.cateDesc}")

        val rv: RecyclerView? = holder?.getView(R.id.rv)
        rv?.layoutManager = LinearLayoutManager(holder?.itemView?.context)

        // Only "2" builds CheckMedicInfoAdapter2 and hands it the listener. "1" and every other
        // value use CheckMedicInfoAdapter3, which gets no listener.
        when (type) {
            "1" -> {
                //不能选择的
                val adapter = CheckMedicInfoAdapter3(holder?.itemView?.context!!, modle?.yiZhus)
                rv?.adapter = adapter
            }
            "2" -> {
                //可以选择的
                val adapter = CheckMedicInfoAdapter2(holder?.itemView?.context!!, modle?.yiZhus, listener)
                rv?.adapter = adapter
            }
            else -> {
                val adapter = CheckMedicInfoAdapter3(holder?.itemView?.context!!, modle?.yiZhus)
                rv?.adapter = adapter
            }
        }
    }

    override fun isForViewType(modle: CheckMedicModle?, position: Int): Boolean {
        return true
    }

    override fun getItemViewLayoutId(): Int {
        return R.layout.item_medical_model
    }
}
