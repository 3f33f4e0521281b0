/*
 * Renders the row that expands more replies, for VLogCommentBean items whose id is null or empty.
 * convert puts the row in its idle look, and a tap switches it to a loading look before handing
 * the item and position to the listener.
 */
package app.ui.delegate

import android.text.TextUtils
import android.view.View
import com.dalveren.hxhapp.R
import com.dalveren.hxhapp.bean.VLogCommentBean
import com.dalveren.hxhapp.interf.OnItemClicks4
import com.dalveren.hxhapp.widget.normal.ItemViewDelegate
import com.dalveren.hxhapp.widget.normal.NormalViewHolder

class ExpandReplyDelegate(val clickListener: OnItemClicks4<VLogCommentBean,VLogCommentBean>?): ItemViewDelegate<VLogCommentBean> {
    override fun getItemViewLayoutId(): Int {
        return R.layout.item_expand_reply
    }

    override fun isForViewType(item: VLogCommentBean?, position: Int): Boolean {
        return TextUtils.isEmpty(item?.id)
    }

    /**
     * Visibility is reset on every bind because a recycled holder may still show the loading state
     * left by an earlier tap; in this code the loading look stays until the row is bound again.
     */
    override fun convert(holder: NormalViewHolder?, item: VLogCommentBean?, position: Int) {
        holder?.setVisible(R.id.tv_nick_name,true)
        holder?.setVisible(R.id.v_line,true)
        holder?.setVisible(R.id.tv_loading,false)
        holder?.setText(R.id.tv_nick_name,"展开更多回复")
        holder?.setOnClickListener(R.id.tv_nick_name,object :View.OnClickListener{
            override fun onClick(v: View?) {
                holder.setVisible(R.id.tv_nick_name,false)
                holder.setVisible(R.id.v_line,false)
                holder.setVisible(R.id.tv_loading,true)
                clickListener?.invoke(item!!,position)
            }
        })
    }
}
