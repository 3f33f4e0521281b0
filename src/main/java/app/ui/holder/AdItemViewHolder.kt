/*
 * Binds one advertisement row. It loads the item's yunBaoFile mini image, prefixed with
 * ApiClient.momApiUrl, or a default resource when the image path is empty. In both cases the value
 * 10 is passed to the image call. A tap reports the item and its bind position to the listener.
 */
package app.ui.holder

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.clinic.net.ApiClient
import app.util.BarcodeUtils
import com.dalveren.hxhapp.R
import com.dalveren.hxhapp.bean.ADbean
import com.dalveren.hxhapp.interf.OnItemClicks

class AdItemViewHolder(itemView: View, val listener: OnItemClicks<ADbean>) :
    RecyclerView.ViewHolder(itemView) {
    fun bind(item: ADbean, position: Int) {
        val bean = item.yunBaoFile
        // When miniImageUrl is empty, the default mipmap is shown instead of a remote image;
        // otherwise the path is appended to ApiClient.momApiUrl.
        if (android.text.TextUtils.isEmpty(bean.miniImageUrl)) {
            BarcodeUtils.loadResImageTransformed(
                itemView.context,
                R.mipmap.icon_defult,
                itemView.findViewById<ImageView>(R.id.imge),
                10
            )
        } else {
            BarcodeUtils.loadUrlImageWithTransform(
                itemView.context,
                ApiClient.momApiUrl + bean.miniImageUrl,
                itemView.findViewById<ImageView>(R.id.imge),
                10
            )
        }
        // The listener is replaced on every bind, so a recycled holder always reports its current
        // item.
        itemView.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                listener?.invoke(item, position)
            }
        })
    }
}
