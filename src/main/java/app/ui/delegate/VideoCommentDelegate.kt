/*
 * Binds one video comment. It shows the nickname or the commenter name, the time trimmed to
 * minutes and the comment text. It adds an optional read-only star rating sized to the star
 * bitmap, then loads the commenter avatar with a default portrait as placeholder.
 */
package app.ui.delegate

import android.graphics.BitmapFactory
import android.text.TextUtils
import android.widget.ImageView
import android.widget.RatingBar
import app.util.CommonUtils
import app.util.BarcodeUtils
import app.util.TextFormatUtils
import com.dalveren.hxhapp.R
import com.dalveren.hxhapp.bean.VideoCommentBean
import com.dalveren.hxhapp.interf.OnItemClicks
import com.dalveren.hxhapp.widget.normal.ItemViewDelegate
import com.dalveren.hxhapp.widget.normal.NormalViewHolder

class VideoCommentDelegate(private val clickListener: OnItemClicks<VideoCommentBean>?) : ItemViewDelegate<VideoCommentBean> {
    override fun convert(holder: NormalViewHolder?, bean: VideoCommentBean?, position: Int) {

        // A non-empty nickname is used; otherwise commenterName goes through valueOrEmpty.
        val nickName = if (TextUtils.isEmpty(bean?.commenterNickName)) {
            TextFormatUtils.valueOrEmpty(bean?.commenterName)
        } else {
            bean?.commenterNickName
        }
        holder?.setText(R.id.tv_nick, nickName)
        // createTime is read as yyyy-MM-dd HH:mm:ss and shown without seconds.
        holder?.setText(R.id.tv_time, CommonUtils.formatDate(bean?.createTime, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm"))
        holder?.setText(R.id.tv_comment, bean?.content)

        // The literal text "null" counts as no score and hides the bar.
        if (!TextUtils.isEmpty(bean?.score) && !TextUtils.equals("null", bean?.score)) {
            // rating bar height follows the star bitmap, 20px if it can't be read
            var pxHeight = 20
            try {
                val bitmap = BitmapFactory.decodeResource(holder?.itemView?.resources, R.mipmap.ic_rating_bar)
                pxHeight = bitmap.height
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // The layout params are assigned back so the view picks up the new height.
            val layoutParams = holder?.getView<RatingBar>(R.id.rb_comment)?.layoutParams
            layoutParams?.height = pxHeight
            holder?.getView<RatingBar>(R.id.rb_comment)?.layoutParams = layoutParams
            // score must be an integer string; "4" becomes a rating of 4.0.
            val rating = bean?.score?.toInt()
            holder?.setVisible(R.id.rb_comment, true)
            holder?.setRating(R.id.rb_comment, rating!!.toFloat())
        } else {
            holder?.setVisible(R.id.rb_comment, false)
        }
        // Applied in both branches so the bar only displays the rating and never takes touch
        // input.
        holder?.getView<RatingBar>(R.id.rb_comment)?.setIsIndicator(true)

        val context = holder?.itemView?.context
        BarcodeUtils.loadUrlImage(context, BarcodeUtils.fullUrl(bean?.commenterAvatarUrl), R.mipmap.ic_portrait_default, holder?.getView<ImageView>(R.id.iv_portrait))
    }

    override fun isForViewType(bean: VideoCommentBean?, position: Int) = true

    override fun getItemViewLayoutId() = R.layout.item_video_comments
}
