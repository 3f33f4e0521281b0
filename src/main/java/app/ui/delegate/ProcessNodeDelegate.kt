/*
 * Draws one node of a vertical process timeline. The node name is colored by state, with a state
 * icon, an optional description and time, and connector lines chosen by position. itemCount is
 * fixed at construction and is compared with position to find the last row, so it must match the
 * list size when the rows are bound. Every item is accepted.
 */
package app.ui.delegate

import android.text.TextUtils
import com.dalveren.hxhapp.R
import com.dalveren.hxhapp.bean.ProcessNodeBean
import com.dalveren.hxhapp.interf.OnItemClicks
import com.dalveren.hxhapp.widget.normal.ItemViewDelegate
import com.dalveren.hxhapp.widget.normal.NormalViewHolder

class ProcessNodeDelegate(val itemCount: Int, val clicks: OnItemClicks<ProcessNodeBean>?) : ItemViewDelegate<ProcessNodeBean> {
    override fun convert(holder: NormalViewHolder?, bean: ProcessNodeBean?, position: Int) {
        holder?.setText(R.id.tvNodeName, bean?.getName())
        // "history" is blue with the selected icon, and "current" is red with the unselected icon.
        // Any other state, including null, is gray.
        if (TextUtils.equals("history", bean?.getState())) {
            holder?.setTextColorRes(R.id.tvNodeName, R.color.archivesBlue)
            holder?.setImageResource(R.id.ivState, R.drawable.shixin_select)
        } else if (TextUtils.equals("current", bean?.getState())) {
            holder?.setTextColorRes(R.id.tvNodeName, R.color.red)
            holder?.setImageResource(R.id.ivState, R.drawable.shixin_not_select)
        } else {
            holder?.setTextColorRes(R.id.tvNodeName, R.color.app_color_text_gray2)
            holder?.setImageResource(R.id.ivState, R.drawable.shixin_not_select)
        }

        // An empty or null description or time hides its view instead of showing empty text.
        if (!TextUtils.isEmpty(bean?.getDesc())) {
            holder?.setText(R.id.tvDescribe, bean?.getDesc())
            holder?.setVisible(R.id.tvDescribe, true)
        } else {
            holder?.setVisible(R.id.tvDescribe, false)
        }

        if (!TextUtils.isEmpty(bean?.getTime())) {
            holder?.setText(R.id.tvTime, bean?.getTime())
            holder?.setVisible(R.id.tvTime, true)
        } else {
            holder?.setVisible(R.id.tvTime, false)
        }

        // With itemCount 3, position 0 shows only topLine, position 1 shows both lines, and
        // position 2 shows only bottomLine. With itemCount 1, position 0 takes the first branch
        // and shows only topLine.
        if (position == 0) {
            holder?.setVisible(R.id.bottomLine, false)
            holder?.setVisible(R.id.topLine, true)
        } else if (position == (itemCount - 1)) {
            holder?.setVisible(R.id.bottomLine, true)
            holder?.setVisible(R.id.topLine, false)
        } else {
            holder?.setVisible(R.id.bottomLine, true)
            holder?.setVisible(R.id.topLine, true)
        }
    }

    override fun isForViewType(bean: ProcessNodeBean?, position: Int): Boolean {
        return true
    }

    override fun getItemViewLayoutId(): Int {
        return R.layout.item_check_item2
    }
}
