/*
 * Binds a thumbnail in an image-picker grid. The delete icon is shown and wired to operate, the
 * image at the item's path is loaded into the icon view, and a tap on the whole row goes to
 * invoke. Both handlers dereference the item with !!, so they expect a non-null bound item.
 */
package app.ui.delegate

import android.text.TextUtils
import android.view.View
import app.util.BarcodeUtils
import com.dalveren.hxhapp.R
import com.dalveren.hxhapp.bean.ImageSelectBean
import com.dalveren.hxhapp.interf.OnItemClicks2
import com.dalveren.hxhapp.widget.normal.ItemViewDelegate
import com.dalveren.hxhapp.widget.normal.NormalViewHolder

/**
 *选择图片的RecyclerView的适配器
 */
class ImageSelectDelegate2(val clickListener: OnItemClicks2<ImageSelectBean>) : ItemViewDelegate<ImageSelectBean> {

    override fun convert(holder: NormalViewHolder?, item: ImageSelectBean?, position: Int) {
        holder?.setVisible(R.id.iv_delete, true)
        holder?.setOnClickListener(R.id.iv_delete, View.OnClickListener { clickListener.operate(item!!, position) })
        BarcodeUtils.loadUrlImageWithTransform(holder?.itemView?.context, item?.path, holder?.getView(R.id.iv_icon), 4)
        holder?.itemView?.setOnClickListener { clickListener.invoke(item!!, position) }

    }

    override fun getItemViewLayoutId() = R.layout.layout_img_select_item

    /**
     * Only items with a non-empty path use this layout; any other item must be matched by a
     * different delegate.
     */
    override fun isForViewType(bean: ImageSelectBean?, position: Int) = !TextUtils.isEmpty(bean?.path)

}
