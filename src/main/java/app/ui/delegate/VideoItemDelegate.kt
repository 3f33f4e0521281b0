/*
 * Binds one VideoModel to the video_list_view_item row: it picks a thumbnail source from the
 * introduce image's mini url, sets the title and introduce text, and passes row taps with the
 * position to the optional listener.
 */
package app.ui.delegate

import android.text.TextUtils
import android.widget.ImageView
import app.clinic.net.ApiClient
import app.util.BarcodeUtils
import com.dalveren.hxhapp.R
import com.dalveren.hxhapp.bean.VideoModel
import com.dalveren.hxhapp.interf.OnItemClicks
import com.dalveren.hxhapp.widget.normal.ItemViewDelegate
import com.dalveren.hxhapp.widget.normal.NormalViewHolder

class VideoItemDelegate(val clicks: OnItemClicks<VideoModel>?) : ItemViewDelegate<VideoModel> {
    override fun convert(holder: NormalViewHolder?, item: VideoModel?, position: Int) {

        // The trailing else belongs to this outer if, so a null or empty mini url loads just the
        // placeholder resource.
        if (!TextUtils.isEmpty(item?.introduceImageFile?.miniImageUrl))
            // This branch is chosen by the thumbnail url. If it contains "http", the thumbnail
            // url is loaded; otherwise fileUrl plus
            // the thumbnail url is loaded.
            if (item!!.introduceImageFile?.miniImageUrl?.contains("http") == true)
                // Both url branches and the empty case share default_video_icon_placeholder and
                // the miniature_image view.
                BarcodeUtils.loadUrlImage(
                    holder?.convertView?.context,
                    item.introduceImageFile?.miniImageUrl,
                    R.mipmap.default_video_icon_placeholder,
                    holder?.getView<ImageView>(R.id.miniature_image)
                )
            else BarcodeUtils.loadUrlImage(
                holder?.convertView?.context,
                StringBuilder().append(ApiClient.fileUrl)
                    .append(item.introduceImageFile?.miniImageUrl).toString(),
                R.mipmap.default_video_icon_placeholder,
                holder?.getView<ImageView>(R.id.miniature_image)
            )
        else BarcodeUtils.loadResImageWithPlaceholder(
            holder?.convertView?.context,
            R.mipmap.default_video_icon_placeholder,
            holder?.getView<ImageView>(R.id.miniature_image)
        )
        holder?.setText(R.id.item_title, item?.title)
        holder?.setText(R.id.video_content, item?.introduce)
        // Views and the click listener are reached through convertView here, where the other
        // delegates use itemView.
        holder?.convertView?.setOnClickListener { clicks?.invoke(item!!, position) }
    }

    /**
     * Returns true for any item and position.
     */
    override fun isForViewType(item: VideoModel?, position: Int): Boolean {
        return true
    }

    override fun getItemViewLayoutId(): Int {
        return R.layout.video_list_view_item
    }
}
