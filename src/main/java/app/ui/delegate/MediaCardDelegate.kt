/*
 * Binds a card row only for items whose isAddFlag is 1. Its width depends on its position, its
 * height fills the parent, and clicks go to an OnItemClicks3 listener.
 */
package app.ui.delegate

import androidx.constraintlayout.widget.ConstraintLayout
import app.util.CommonUtils
import com.dalveren.hxhapp.R
import com.dalveren.hxhapp.bean.MediaCardBean
import com.dalveren.hxhapp.interf.OnItemClicks3
import com.dalveren.hxhapp.widget.normal.ItemViewDelegate
import com.dalveren.hxhapp.widget.normal.NormalViewHolder

class MediaCardDelegate(
    private val listener: OnItemClicks3<MediaCardBean>?
) : ItemViewDelegate<MediaCardBean> {

    override fun isForViewType(bean: MediaCardBean?, position: Int): Boolean {
        return bean?.isAddFlag == 1
    }

    override fun getItemViewLayoutId(): Int {
        return R.layout.item_media_card
    }

    override fun convert(holder: NormalViewHolder?, bean: MediaCardBean?, position: Int) {
        // For example, on a 1080 px wide screen position 0 is 1080 - 25 = 1055 px wide, and every
        // other position is (1055 / 1.5).toInt() = 703 px.
        if (position == 0) {
            //宽高
            val params = ConstraintLayout.LayoutParams(
                (CommonUtils.getWidthPixels(holder?.itemView?.context) - 25),
                ConstraintLayout.LayoutParams.MATCH_PARENT
            )
            // The params are replaced on every bind because a recycled holder may carry the width
            // of another position.
            holder?.itemView?.layoutParams = params
        } else {
            //宽高
            val params = ConstraintLayout.LayoutParams(
                (((CommonUtils.getWidthPixels(holder?.itemView?.context) - 25) / 1.5)).toInt(),
                ConstraintLayout.LayoutParams.MATCH_PARENT
            )
            holder?.itemView?.layoutParams = params
        }
        // A new listener is attached on each bind, so it captures the current bean and position.
        holder?.itemView?.setOnClickListener {
            listener?.invoke(bean!!, position)
        }

    }

}
