/*
 * Draws the tile for an ImageSelectBean that has no path yet. It shows the head_note drawable in
 * an item_hospital_service cell with the title hidden. Tapping it reports the bean and position to
 * listener.invoke.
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
 * 选择照片
 * ItemViewDelegate
 */
class ImageSelectDelegate(val listener: OnItemClicks2<ImageSelectBean>) : ItemViewDelegate<ImageSelectBean> {
    override fun convert(holder: NormalViewHolder?, item: ImageSelectBean?, position: Int) {
        holder?.setVisible(R.id.tv_title, false)
        BarcodeUtils.loadResImageTransformed(holder?.itemView?.context, R.drawable.head_note, holder?.getView(R.id.iv_logo), 4)
        holder?.itemView?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                listener.invoke(item!!, position)
            }
        })
    }

    override fun isForViewType(item: ImageSelectBean?, position: Int): Boolean {
        // Matches beans whose path is null or empty. A null item also matches, because item?.path
        // is then null.
        return TextUtils.isEmpty(item?.path)
    }

    override fun getItemViewLayoutId(): Int {
        return R.layout.item_hospital_service
    }
}
