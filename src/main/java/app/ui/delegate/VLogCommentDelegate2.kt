/*
 * Binds one comment record into a list row: nickname, creation time cut to minutes, like count and
 * state, a "精选" tag, reply-prefixed content and an avatar. Tapping the like icon calls
 * onItemClicks.operate, then flips isLike and likeTimes on the bean itself and repaints the row at
 * once. Tapping the reply label calls onItemClicks.invoke. Because the bean is changed in place, a
 * later rebind of the same row shows the toggled state.
 */
package app.ui.delegate

import android.os.Build
import android.text.Html
import android.text.TextUtils
import android.widget.ImageView
import android.widget.TextView
import app.clinic.net.ApiClient
import app.util.CommonUtils
import app.util.BarcodeUtils
import com.dalveren.hxhapp.R
import com.dalveren.hxhapp.bean.VLogCommentBean
import com.dalveren.hxhapp.interf.OnItemClicks2
import com.dalveren.hxhapp.widget.normal.ItemViewDelegate
import com.dalveren.hxhapp.widget.normal.NormalViewHolder

class VLogCommentDelegate2(
    val onItemClicks: OnItemClicks2<VLogCommentBean>?
) : ItemViewDelegate<VLogCommentBean> {

    override fun getItemViewLayoutId(): Int {
        return R.layout.item_vlog_comment2
    }

    override fun isForViewType(bean: VLogCommentBean?, viewType: Int): Boolean {
        // Only beans with a non-empty id are claimed, so rows without an id fall to another
        // delegate.
        return !TextUtils.isEmpty(bean?.id)
    }

    override fun convert(holder: NormalViewHolder?, item: VLogCommentBean?, position: Int) {
        holder?.setText(
            R.id.tv_user_name,
            item?.nickName
        )
        // formatDate rewrites the "yyyy-MM-dd HH:mm:ss" value as "yyyy-MM-dd HH:mm", dropping the
        // seconds.
        holder?.setText(
            R.id.tv_comment_time,
            CommonUtils.formatDate(
                item?.createDate,
                "yyyy-MM-dd HH:mm:ss",
                "yyyy-MM-dd HH:mm"
            )
        )
        holder?.setText(
            R.id.tv_reply_btn,
            "回复"
        )
        // If item is null, the safe call yields null and toString gives the text "null".
        holder?.setText(
            R.id.tv_like_btn,
            item?.likeTimes.toString()
        )
        // The tag shows only when chosenState is exactly 1; any other value hides it.
        if (item != null && item.chosenState == 1) {
            holder?.setText(R.id.tv_hint, "精选")
            holder?.setVisible(R.id.tv_hint, true)
        } else {
            holder?.setVisible(R.id.tv_hint, false)
        }

        if (item != null && item.isLike) {
            holder?.setImageResource(R.id.iv_like, R.mipmap.like_select)
            holder?.setTextColorRes(R.id.tv_like_btn, R.color.red)
        } else {
            holder?.setImageResource(R.id.iv_like, R.mipmap.like)
            holder?.setTextColorRes(R.id.tv_like_btn, R.color.gray)
        }

        // With a reply target, the content is built as HTML: "回复", the target nickname in grey
        // #999999, then the text. Both parts are htmlEncoded first, so markup characters in them
        // appear as plain text.
        if (TextUtils.isEmpty(item?.floorNickName)) {
            holder?.setText(
                R.id.tv_content,
                item?.content.toString()
            )
        } else {
            //回复user
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // On API 24 and above the flag-taking overload is used; older versions fall back
                // to the one-argument form.
                holder?.getView<TextView>(R.id.tv_content)?.text =
                    Html.fromHtml(
                        "回复<font color=#999999>${TextUtils.htmlEncode(item?.floorNickName.toString())}</font>${TextUtils.htmlEncode(item?.content.toString())}",
                        Html.FROM_HTML_MODE_COMPACT
                    )
            } else {
                holder?.getView<TextView>(R.id.tv_content)?.text =
                    Html.fromHtml(
                        "回复<font color=#999999>${TextUtils.htmlEncode(item?.floorNickName.toString())}</font>${TextUtils.htmlEncode(item?.content.toString())}"
                    )
            }
        }

        //用户头像
        if (!TextUtils.isEmpty(item?.avatarUrl)) {
            // A value containing "http" is loaded as-is; any other path is prefixed with
            // ApiClient.fileUrl, and an empty value loads the default header.
            if (item?.avatarUrl!!.contains("http")) {
                BarcodeUtils.loadUrlImage(
                    holder?.convertView?.context,
                    item.avatarUrl!!,
                    R.mipmap.doc_default_header,
                    holder?.getView<ImageView>(R.id.iv_user_hand)
                )
            } else {
                BarcodeUtils.loadUrlImage(
                    holder?.convertView?.context,
                    ApiClient.fileUrl + item.avatarUrl!!,
                    R.mipmap.doc_default_header,
                    holder?.getView<ImageView>(R.id.iv_user_hand)
                )
            }
        } else {
            BarcodeUtils.loadResImageWithPlaceholder(
                holder?.convertView?.context,
                R.mipmap.doc_default_header,
                holder?.getView<ImageView>(R.id.iv_user_hand)
            )
        }

        //点赞
        holder?.setOnClickListener(R.id.iv_like) {
            // operate runs before the local toggle, so the callback sees the bean's old isLike and
            // likeTimes values.
            onItemClicks?.operate(
                item!!,
                position
            )
            if (null != item && item.isLike) {
                holder.setImageResource(R.id.iv_like, R.mipmap.like)
                holder.setTextColorRes(R.id.tv_like_btn, R.color.gray)
                // Unliking subtracts one and then clamps at zero, so a count of 0 goes to -1 and
                // is reset to 0.
                item.likeTimes = item.likeTimes - 1
                item.isLike = false

                if (item.likeTimes < 0) {
                    item.likeTimes = 0
                }

                holder.setText(
                    R.id.tv_like_btn,
                    "" + item.likeTimes
                )
            } else {
                holder.setImageResource(
                    R.id.iv_like,
                    R.mipmap.like_select
                )
                holder.setTextColorRes(R.id.tv_like_btn, R.color.red)
                // Liking adds one with no upper bound; with a null item the assertion throws,
                // though operate has already been reached.
                item!!.likeTimes = item.likeTimes + 1
                item.isLike = true
                holder.setText(
                    R.id.tv_like_btn,
                    "" + item!!.likeTimes
                )

            }
        }

        //回复
        holder?.setOnClickListener(R.id.tv_reply_btn) {
            // The reply tap only forwards the item and position; it changes nothing in the row.
            onItemClicks?.invoke(
                item!!,
                position
            )
        }
    }
}
