package app.ui.delegate

import android.text.TextUtils
import app.ui.adapter.DocSchoolAdapter
import com.dalveren.hxhapp.bean.DocSchoolItemBean
import com.dalveren.hxhapp.interf.OnItemClicks
import com.dalveren.hxhapp.widget.normal.ItemViewDelegate
import com.dalveren.hxhapp.widget.normal.NormalViewHolder

/**
 * Takes the course rows DocSchoolItemDelegate rejects (live courses, type other than 0, not in
 * state "3") and shows them with the same course card.
 */
class DocSchoolDelegate(
    adapter: DocSchoolAdapter,
    showBackground: Boolean,
    showPrice: Boolean,
    clickListener: OnItemClicks<DocSchoolItemBean>?
) : ItemViewDelegate<DocSchoolItemBean> {

    private val card = DocSchoolItemDelegate(adapter, showBackground, showPrice, clickListener)

    override fun getItemViewLayoutId(): Int {
        return card.getItemViewLayoutId()
    }

    override fun isForViewType(t: DocSchoolItemBean?, position: Int): Boolean {
        return !((t?.type == 0) || TextUtils.equals(t?.state, "3"))
    }

    override fun convert(holder: NormalViewHolder?, data: DocSchoolItemBean?, position: Int) {
        card.convert(holder, data, position)
    }
}
