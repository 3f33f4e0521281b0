/*
 * Shows a CategorysItemBean title in an item_categorys row and sends row taps to clicks with the
 * row position.
 */
package app.ui.delegate

import android.text.TextUtils
import com.dalveren.hxhapp.R
import com.dalveren.hxhapp.bean.CategorysItemBean
import com.dalveren.hxhapp.interf.OnItemClicks
import com.dalveren.hxhapp.widget.normal.ItemViewDelegate
import com.dalveren.hxhapp.widget.normal.NormalViewHolder

/**
 * CategorysItemBean
 */
class CategorysItemDelegate(val clicks: OnItemClicks<CategorysItemBean>?) : ItemViewDelegate<CategorysItemBean> {
    override fun convert(holder: NormalViewHolder?, item: CategorysItemBean?, position: Int) {
        holder?.setText(R.id.tv_category_title, item?.title)
        holder?.itemView!!.setOnClickListener {
            // A row bound with a null item still gets a listener, but its taps are dropped here.
            if (item != null) {
                clicks?.invoke(item, position)
            }
        }
    }

    override fun isForViewType(item: CategorysItemBean?, position: Int): Boolean {
        // Only beans whose navigateId is exactly "2" match. TextUtils.equals returns false for a
        // null navigateId, so null items never match.
        return TextUtils.equals("2", item?.navigateId)
    }

    override fun getItemViewLayoutId(): Int {
        return R.layout.item_categorys
    }
}
