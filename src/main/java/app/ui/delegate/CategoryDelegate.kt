/*
 * Renders category entries whose navigateId is "1" as cards with a title. Unless hideDetails is
 * set, each card also shows the category name, the formatted creation time and a logo image. A
 * logo path that does not contain http is resolved against ApiClient.fileUrl, and a missing logo
 * uses a bundled default icon. Tapping a card reports the item and its bind-time position.
 */
package app.ui.delegate

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import app.clinic.net.ApiClient
import app.util.CommonUtils
import app.util.BarcodeUtils
import com.dalveren.hxhapp.R
import com.dalveren.hxhapp.bean.CategorysItemBean
import com.dalveren.hxhapp.interf.OnItemClicks
import com.dalveren.hxhapp.widget.normal.ItemViewDelegate
import com.dalveren.hxhapp.widget.normal.NormalViewHolder

class CategoryDelegate(val hideDetails: Boolean, val clicks: OnItemClicks<CategorysItemBean>?) : ItemViewDelegate<CategorysItemBean> {

    override fun convert(holder: NormalViewHolder?, item: CategorysItemBean?, position: Int) {
        holder?.setText(R.id.categorys_title_tv, item?.title)
        if (hideDetails) {
            holder?.setVisible(R.id.categorys_desc_tv, false)
            holder?.setVisible(R.id.categorys_time_tv, false)
            holder?.setVisible(R.id.categorys_img, false)
        } else {
            holder?.setVisible(R.id.categorys_desc_tv, true)
            holder?.setVisible(R.id.categorys_time_tv, true)
            holder?.setVisible(R.id.categorys_img, true)
            holder?.setText(R.id.categorys_desc_tv, item?.categoryName)
            holder?.setText(R.id.categorys_time_tv, CommonUtils.formatDate(item?.createTime, "yyyy-MM-dd HH:mm", "yyyy-MM-dd"))
            //装载图片
            val iconUrl = item?.logo

            if (iconUrl != null && iconUrl.isNotEmpty()) {
                // A logo containing http anywhere is used as given. Any other value, such as
                // upload/a.png, becomes ApiClient.fileUrl + upload/a.png.
                BarcodeUtils.loadUrlImageWithTransform(holder!!.itemView.context, if (iconUrl.contains("http")) iconUrl else (ApiClient.fileUrl + iconUrl), holder!!.getView<ImageView>(R.id.categorys_img), 5)
            } else {
                BarcodeUtils.loadResImageTransformed(holder!!.itemView.context, R.mipmap.categorys_default_icon, holder!!.getView<ImageView>(R.id.categorys_img), 5)
            }
        }
        //卡片点击事件
        holder!!.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // A null item still gets a card, but tapping it does nothing.
                if (item != null) {
                    clicks?.invoke(item, position)
                }
            }
        })
    }

    override fun isForViewType(bean: CategorysItemBean?, viewType: Int): Boolean {
        // TextUtils.equals returns false for a null bean or a null navigateId, so only entries
        // whose navigateId is exactly 1 use this card layout.
        return TextUtils.equals(bean?.navigateId, "1")
    }

    override fun getItemViewLayoutId(): Int {
        return R.layout.item_categorys_title_option
    }
}
