/*
 * Binds one cell of a share grid that has an optional icon and a label, and passes the whole item
 * and its position to the listener on tap. The type parameter T is only carried through as part of
 * the item type.
 */
package app.ui.delegate

import android.widget.TextView
import app.util.BarcodeUtils
import com.dalveren.hxhapp.R
import com.dalveren.hxhapp.bean.ShareGvItem
import com.dalveren.hxhapp.interf.OnItemClicks
import com.dalveren.hxhapp.widget.normal.ItemViewDelegate
import com.dalveren.hxhapp.widget.normal.NormalViewHolder

class ShareGridDelegate<T>(val clickListener: OnItemClicks<ShareGvItem<T>>,
                                   private val emsCount: Int): ItemViewDelegate<ShareGvItem<T>> {

    override fun convert(holder: NormalViewHolder?, item: ShareGvItem<T>?, position: Int) {
        // 处理图标为0的情况
        if (item?.shareGvIcon!! == 0) {
            holder?.setVisible(R.id.iv_icon, false)
        } else {
            holder?.setVisible(R.id.iv_icon, true)
            // The ems width is applied only when an icon is present, so cells without an icon keep
            // the title width from the layout.
            holder?.getView<TextView>(R.id.tv_title)?.setEms(emsCount)
            BarcodeUtils.loadResImageTransformed(holder?.itemView?.context,
                    item?.shareGvIcon!!, holder?.getView(R.id.iv_icon), 10)
        }
        holder?.setText(R.id.tv_title, item?.shareGvLable)
        holder?.itemView?.setOnClickListener {
            clickListener.invoke(item!!, position)
        }
    }

    override fun getItemViewLayoutId(): Int = R.layout.layout_pic_small_item
    override fun isForViewType(item: ShareGvItem<T>?, position: Int) = true
}
