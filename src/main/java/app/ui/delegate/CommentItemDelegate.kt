/*
 * Renders the "show more replies" row of a comment list. It claims every comment bean whose id is
 * empty. Each bind resets the row to its expand-text state. A tap swaps the text for a loading
 * view, then hands the bean and its position to the listener.
 */
package app.ui.delegate

import android.text.TextUtils
import android.view.View
import com.dalveren.hxhapp.R
import com.dalveren.hxhapp.bean.VLogCommentBean
import com.dalveren.hxhapp.interf.OnItemClicks2
import com.dalveren.hxhapp.widget.normal.ItemViewDelegate
import com.dalveren.hxhapp.widget.normal.NormalViewHolder

/**
 * 评论listView的type
 * id为空的为显示查看更多回复样式
 */
class CommentItemDelegate(val listener: OnItemClicks2<VLogCommentBean>?) :
    ItemViewDelegate<VLogCommentBean> {
    override fun getItemViewLayoutId(): Int = R.layout.item_text_layout

    /**
     * 判断条件
     */
    override fun isForViewType(bean: VLogCommentBean?, viewType: Int): Boolean {
        // A null bean also matches, because bean?.id is then null and TextUtils.isEmpty treats
        // null as empty.
        return TextUtils.isEmpty(bean?.id)
    }

    override fun convert(holder: NormalViewHolder?, bean: VLogCommentBean?, position: Int) {
        // All three visibilities are set on every bind because holders are recycled; without this,
        // a reused row could still show the loading view from an earlier tap.
        holder?.setVisible(R.id.item_layout, true)
        holder?.setVisible(R.id.item_times, true)
        holder?.setVisible(R.id.item_loading_layout, false)
        holder?.setText(R.id.item_layout, "展开更多回复")
        holder?.setOnClickListener(R.id.item_layout, object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The loading view is shown before the listener runs, and the row keeps it until
                // it is bound again.
                holder?.setVisible(R.id.item_layout, false)
                holder?.setVisible(R.id.item_times, false)
                holder?.setVisible(R.id.item_loading_layout, true)
                listener?.invoke(bean!!, position)
            }
        })
    }
}
