/*
 * Shows an uploaded image for any ImgCommiteBean subtype in an item_hospital_service cell, with
 * the title hidden. The image is loaded from webAddr, and taps go to listener.invoke.
 */
package app.ui.delegate

import android.text.TextUtils
import android.view.View
import app.clinic.net.ApiClient
import app.util.BarcodeUtils
import com.dalveren.hxhapp.R
import com.dalveren.hxhapp.bean.ImgCommiteBean
import com.dalveren.hxhapp.interf.OnItemClicks
import com.dalveren.hxhapp.widget.normal.ItemViewDelegate
import com.dalveren.hxhapp.widget.normal.NormalViewHolder

/**
 * 提交图片
 * ImgCommiteBean
 */
class ImgCommitDelegate<T : ImgCommiteBean>(val listener: OnItemClicks<T>) : ItemViewDelegate<T> {
    override fun convert(holder: NormalViewHolder?, item: T?, position: Int) {
        holder?.setVisible(R.id.tv_title, false)
        val url = item?.webAddr
        url?.let {
            // An address containing http is loaded as it is. Anything else is prefixed with
            // ApiClient.fileUrl, so upload/a.jpg loads from fileUrl followed by upload/a.jpg. A
            // null webAddr skips loading entirely.
            if(url.contains("http")) {
                BarcodeUtils.loadUrlImageWithTransform(holder?.itemView?.context, url, holder?.getView(R.id.iv_logo), 4)
            }else {
                BarcodeUtils.loadUrlImageWithTransform(holder?.itemView?.context, ApiClient.fileUrl + url, holder?.getView(R.id.iv_logo), 4)
            }

        }
        holder?.itemView?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                listener.invoke(item!!, position)
            }
        })
    }

    override fun isForViewType(item: T?, position: Int): Boolean {
        // Only beans with a non-empty webAddr use this delegate.
        return !TextUtils.isEmpty(item?.webAddr)
    }

    override fun getItemViewLayoutId(): Int {
        return R.layout.item_hospital_service
    }
}
