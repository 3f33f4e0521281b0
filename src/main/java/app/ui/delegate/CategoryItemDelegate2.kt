/*
 * Binds a CategorysItemBean into an article-style row: a logo loaded from a URL with a placeholder
 * image, plus title, summary and creation time. A click anywhere on the row passes the item and
 * its position to the optional listener.
 */
package app.ui.delegate

import android.widget.ImageView
import app.util.BarcodeUtils
import com.dalveren.hxhapp.R
import com.dalveren.hxhapp.bean.CategorysItemBean
import com.dalveren.hxhapp.interf.OnItemClicks
import com.dalveren.hxhapp.widget.normal.ItemViewDelegate
import com.dalveren.hxhapp.widget.normal.NormalViewHolder

class CategoryItemDelegate2(val listener : OnItemClicks<CategorysItemBean>?) : ItemViewDelegate<CategorysItemBean> {
    override fun convert(
        holder: NormalViewHolder?,
        item: CategorysItemBean?,
        position: Int
    ) {
        // The logo path is turned into a full URL before loading, and R.mipmap.home_emptyview is
        // passed as the placeholder image.
        BarcodeUtils.loadUrlImageTransformed(holder?.itemView?.context,
            BarcodeUtils.fullUrl(item?.logo),
            R.mipmap.home_emptyview,
            holder?.getView<ImageView>(R.id.iv_logo),
            8)
        holder?.setText(R.id.tv_title,item?.title)
        holder?.setText(R.id.tv_summary,item?.summary)
        holder?.setText(R.id.tv_createDate,item?.createTime)
        // With a null listener the click does nothing, because of the safe call.
        holder?.itemView?.setOnClickListener {
            listener?.invoke(item!!,position)
        }
    }

    /**
     * It accepts every item, so it fits an adapter that uses this single row type.
     */
    override fun isForViewType(item: CategorysItemBean?, position: Int)
            = true

    override fun getItemViewLayoutId()
            = R.layout.layout_viewpager_article_items

}
