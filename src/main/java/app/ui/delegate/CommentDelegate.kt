/*
 * Binds a CommentsBean into the item_doc_comment row for a list adapter built on ItemViewDelegate.
 * The delegate accepts every item. convert fills in the reviewer's name, the creation time, the
 * score and the optional comment text, and loads the avatar. It then sizes the rating bar to the
 * height of the heart_b image and sets the bar's rating from the same score. All of convert is
 * skipped for a null bean.
 */
package app.ui.delegate

import android.graphics.BitmapFactory
import android.text.TextUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RatingBar
import app.clinic.net.ApiClient
import app.util.CommonUtils
import app.util.BarcodeUtils
import com.dalveren.hxhapp.R
import com.dalveren.hxhapp.bean.CommentsBean
import com.dalveren.hxhapp.interf.OnItemClicks
import com.dalveren.hxhapp.widget.normal.ItemViewDelegate
import com.dalveren.hxhapp.widget.normal.NormalViewHolder

class CommentDelegate(private val listener: OnItemClicks<CommentsBean>) : ItemViewDelegate<CommentsBean>{

    override fun getItemViewLayoutId(): Int {
        return R.layout.item_doc_comment
    }

    /**
     * Returns true for every item, so this delegate renders every row of any list it is registered
     * for.
     */
    override fun isForViewType(bean: CommentsBean?, position: Int): Boolean {
        return true
    }

    override fun convert(holder: NormalViewHolder?, bean: CommentsBean?, position: Int) {
        if (bean != null) {
            holder?.setText(R.id.tv_name,bean.nickName)
            // Reparses createDate from the pattern with seconds into one without, so only the
            // seconds field is dropped from what is shown.
            holder?.setText(R.id.tv_time,CommonUtils.formatDate(bean.createDate,"yyyy-MM-dd HH:mm:ss","yyyy-MM-dd HH:mm"))
            holder?.setText(R.id.tv_item_score,bean.score)

            // Both branches set visibility, because a reused row may still carry the visibility
            // left by an earlier item.
            if (!TextUtils.isEmpty(bean.content)){
                holder?.setVisible(R.id.tv_comments,true)
                holder?.setText(R.id.tv_comments,bean.content)
            }else{
                holder?.setVisible(R.id.tv_comments,false)
            }

            // Values starting with "http" load as given. Anything else, including empty, is
            // appended to ApiClient.fileUrl.
            if (!TextUtils.isEmpty(bean.avatarUrl) && bean.avatarUrl.startsWith("http")){
                BarcodeUtils.loadUrlImage(holder?.itemView?.context,bean.avatarUrl,R.mipmap.ic_doc_default,
                        holder?.getView<ImageView>(R.id.item_head_iv))
            }else{
                BarcodeUtils.loadUrlImage(holder?.itemView?.context,ApiClient.fileUrl+bean.avatarUrl,R.mipmap.ic_doc_default,
                        holder?.getView<ImageView>(R.id.item_head_iv))
            }

            // rating bar height follows the star image height
            var starHeight=10
            // If decodeResource throws, or returns null so that reading height throws, the catch
            // keeps the fallback height of 10 pixels.
            try {
                val bitmap = BitmapFactory
                        .decodeResource(holder?.itemView?.context?.resources, R.mipmap.heart_b)
                starHeight = bitmap.height
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // The !! throws if the holder or the rating bar is null. The existing params object is
            // edited and then reassigned below, so the view picks up the new size.
            val ratingBar = holder?.getView<RatingBar>(R.id.doc_item_ratingbar)!!
            val layoutParams = ratingBar.layoutParams
            layoutParams.width = LinearLayout.LayoutParams.WRAP_CONTENT
            layoutParams.height = starHeight

            holder?.getView<RatingBar>(R.id.doc_item_ratingbar)?.layoutParams = layoutParams

            // Converts the score shown as text in tv_item_score into the bar's Float rating.
            holder?.getView<RatingBar>(R.id.doc_item_ratingbar)?.rating= bean.score.toFloat()
        }
    }
}
