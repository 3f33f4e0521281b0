/*
 * Binds one list item as a category heading with a nested vertical list of its entries.
 * isForViewType returns true for every item, so this delegate takes every position it is asked
 * about. convert first resets the heading's style and hides four optional views, then sets the
 * heading to cateDesc and builds a new CheckMedicInfoAdapter over yiZhus. The constructor listener
 * is handed to that nested adapter, so clicks on nested rows reach the caller through it.
 */
package app.ui.delegate

import android.graphics.Typeface
import android.util.TypedValue
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.adapter.CheckMedicInfoAdapter
import com.dalveren.hxhapp.R
import com.dalveren.hxhapp.bean.CheckMedicInfosModle
import com.dalveren.hxhapp.bean.CheckMedicModle
import com.dalveren.hxhapp.interf.OnItemClicks
import com.dalveren.hxhapp.widget.normal.ItemViewDelegate
import com.dalveren.hxhapp.widget.normal.NormalViewHolder

class CheckMedicDelegate(
    private val listener: OnItemClicks<CheckMedicInfosModle>?
) : ItemViewDelegate<CheckMedicModle> {

    /**
     * Shared by every row this delegate binds. Each bind with a non-empty yiZhus replaces it, so
     * it only ever holds the adapter of the most recently bound row.
     */
    private var adapter: CheckMedicInfoAdapter? = null

    override fun isForViewType(bean: CheckMedicModle?, position: Int): Boolean = true

    override fun getItemViewLayoutId(): Int = R.layout.item_check_medic

    override fun convert(holder: NormalViewHolder?, bean: CheckMedicModle?, position: Int) {
        //重置样式
        holder?.getView<TextView>(R.id.type)?.setTypeface(null, Typeface.NORMAL)
        holder?.getView<TextView>(R.id.type)?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        holder?.getView<TextView>(R.id.type)?.setPadding(0, 0, 0, 0)

        // These four views are hidden on every bind and nothing here shows them again.
        holder?.setVisible(R.id.check_medic_zl, false)
        holder?.setVisible(R.id.check_medic_lsbz, false)
        holder?.setVisible(R.id.check_medic_bzzy, false)
        holder?.setVisible(R.id.already_read_tv, false)

        //检验检查
        holder?.setText(R.id.type, bean?.cateDesc)
        // When yiZhus is null or empty, the nested list's adapter is cleared in this bind.
        if (bean?.yiZhus != null && bean.yiZhus.isNotEmpty()) {
            // A new layout manager and adapter are created on each bind rather than reused.
            holder?.getView<RecyclerView>(R.id.check_medic_recyclerview)?.layoutManager =
                LinearLayoutManager(holder?.itemView?.context)

            adapter = CheckMedicInfoAdapter(
                holder?.itemView?.context,
                bean?.yiZhus,
                listener
            )
            holder?.getView<RecyclerView>(R.id.check_medic_recyclerview)?.adapter = adapter
        } else {
            holder?.getView<RecyclerView>(R.id.check_medic_recyclerview)?.adapter = null
        }
    }
}
