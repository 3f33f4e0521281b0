/*
 * Renders non-leaf nodes of the examination tree as collapsible headers, each with a nested
 * RecyclerView that lists the node's children through ApplyExamineCheckAdapter. convert reads
 * node.isExpanded to set the inner list's visibility and the arrow icon, then builds a new inner
 * adapter and gives it the children. It also installs a row click that toggles isExpanded and
 * updates the same two views in place, without a rebind. Nodes without children get a shared
 * listener that only shows a toast. The clicks callback is passed down, so taps in the nested leaf
 * rows reach the same handler as the outer list.
 */
package app.ui.delegate

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.adapter.ApplyExamineCheckAdapter
import app.util.ToastUtil
import app.widget.decoration.DividerItemDecoration
import com.wcs.scu.multileveltreelibrary.Node
import com.dalveren.hxhapp.R
import com.dalveren.hxhapp.bean.ApplyExamineItemBean
import com.dalveren.hxhapp.interf.OnItemClicks3
import com.dalveren.hxhapp.widget.normal.ItemViewDelegate
import com.dalveren.hxhapp.widget.normal.NormalViewHolder

/**
 * Delegate for non-leaf tree nodes. Each row shows the node name and nests the node's children in
 * an inner list. checkable is passed through unchanged to that inner adapter.
 */
class ApplyExamineTreeDelegate(val context: Context, val checkable: Boolean, val clicks: OnItemClicks3<Node<String, ApplyExamineItemBean>>?)
    : ItemViewDelegate<Node<String, ApplyExamineItemBean>> {

    /**
     * Holds only the adapter created by the most recent convert call. Each bind replaces it, so it
     * does not belong to any particular row.
     */
    var adapter: ApplyExamineCheckAdapter? = null

    override fun convert(holder: NormalViewHolder?, node: Node<String, ApplyExamineItemBean>?, position: Int) {
        holder?.setVisible(R.id.apply_examine_check, false)
        holder?.setText(R.id.apply_examine_name, node?.name)
        //加载view
        val childs = node?.children
        // The expanded or collapsed layout is applied only when the node has at least one child. A
        // null node, or a null or empty children list, goes to the toast branch instead.
        if (node != null && childs != null && childs.isNotEmpty()) {
            if (node.isExpanded) {
                holder
                        ?.getView<TextView>(R.id.apply_examine_name)
                        ?.setTextColor(ContextCompat.getColor(holder.itemView.context, R.color.colorPrimary))
                holder
                        ?.getView<RecyclerView>(R.id.item_list)
                        ?.visibility = View.VISIBLE
                holder
                        ?.getView<ImageView>(R.id.apply_examine_img)
                        ?.setImageDrawable(ContextCompat.getDrawable(holder.itemView.context, R.mipmap.choose_icon))
            } else {
                holder
                        ?.getView<TextView>(R.id.apply_examine_name)
                        ?.setTextColor(ContextCompat.getColor(holder.itemView.context, R.color.colorPrimary))
                holder
                        ?.getView<RecyclerView>(R.id.item_list)
                        ?.visibility = View.GONE
                holder
                        ?.getView<ImageView>(R.id.apply_examine_img)
                        ?.setImageDrawable(ContextCompat.getDrawable(holder.itemView.context, R.mipmap.bottom_arrow_icon))
            }
//            set item view
            if (holder != null) {
                val context = holder.itemView.context
                // A new adapter is built on every bind, using the delegate's constructor context
                // rather than the holder's local context. It receives the children through
                // setmData after it is attached to the list.
                adapter = ApplyExamineCheckAdapter(this.context, checkable, mutableListOf<Node<String, ApplyExamineItemBean>>(), clicks)
                var decoration = DividerItemDecoration(ContextCompat.getColor(context, R.color.gray), 2, 40, 40)
                // A recycled holder keeps its item decorations, so the divider is added only while
                // the count is zero. Without this check, each rebind would stack another divider.
                if (holder.getView<RecyclerView>(R.id.item_list).itemDecorationCount == 0) {
                    holder.getView<RecyclerView>(R.id.item_list).addItemDecoration(decoration)
                }
                holder.getView<RecyclerView>(R.id.item_list).layoutManager = LinearLayoutManager(holder.itemView.context)
                holder.getView<RecyclerView>(R.id.item_list).adapter = adapter
                adapter?.setmData(childs)
            }

//            set item view click
            if (holder != null) {
                holder.itemView.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        // Flipping the model flag means the next convert for this node restores
                        // the same state. The views are also updated directly so the change shows
                        // at once.
                        node!!.isExpanded = !node.isExpanded

                        if (node.isExpanded) {
                            holder
                                    .getView<RecyclerView>(R.id.item_list)
                                    ?.visibility = View.VISIBLE
                            holder
                                    .getView<ImageView>(R.id.apply_examine_img)
                                    ?.setImageDrawable(ContextCompat.getDrawable(holder.itemView.context, R.mipmap.choose_icon))
                        } else {
                            holder
                                    .getView<RecyclerView>(R.id.item_list)
                                    ?.visibility = View.GONE
                            holder
                                    .getView<ImageView>(R.id.apply_examine_img)
                                    ?.setImageDrawable(ContextCompat.getDrawable(holder.itemView.context, R.mipmap.bottom_arrow_icon))
                        }
                    }
                })
            }
        } else {
            /** 无子节点时点击只提示无数据  */
            if (holder != null) {
                holder.itemView.setOnClickListener(EmptyClickListener)
            }
        }
    }

    override fun isForViewType(node: Node<String, ApplyExamineItemBean>?, viewType: Int): Boolean {
        // 非叶子节点（可展开的分类）使用此布局
        return node != null && !node.isLeaf
    }

    override fun getItemViewLayoutId(): Int {
        return R.layout.item_apply_examine_check
    }

    /**
     * A single stateless instance shared by every childless row.
     */
    object EmptyClickListener : View.OnClickListener {
        override fun onClick(view: View) {
            ToastUtil.showBottomLong("此目录下无数据")
        }
    }
}
