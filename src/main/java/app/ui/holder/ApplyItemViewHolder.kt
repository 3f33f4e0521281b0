/*
 * Binds one node of a collapsible tree. Each row holds a nested RecyclerView for the node's
 * children. Each holder creates its own ApplyItemsAdapter3 once, and every bind refills it with
 * the current node's children. The expanded state is stored on the TreeNode itself, not in the
 * holder, so it survives recycling. A tap on a node that has children toggles that flag and
 * updates the views directly. A tap on a leaf is forwarded to the listener.
 */
package app.ui.holder

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.adapter.ApplyItemsAdapter3
import app.widget.decoration.DividerItemDecoration
import com.wcs.scu.multileveltreelibrary.TreeNode
import com.dalveren.hxhapp.R
import com.dalveren.hxhapp.bean.ApplyItemsBean
import com.dalveren.hxhapp.interf.OnItemClicks

class ApplyItemViewHolder(
    mcontext: Context,
    itemView: View,
    val listener: OnItemClicks<TreeNode<String, ApplyItemsBean>>
) :
    RecyclerView.ViewHolder(itemView) {

    /**
     * The adapter starts with an empty list and gets the same listener, so clicks inside the
     * nested list reach the caller's handler.
     */
    var adapter: ApplyItemsAdapter3? = null

    init {
        val list: MutableList<TreeNode<String, ApplyItemsBean>> = mutableListOf()
        adapter = ApplyItemsAdapter3(mcontext, list, listener)
    }

    fun bind(item: TreeNode<String, ApplyItemsBean>, position: Int) {
        //设置文字
        itemView.findViewById<TextView>(R.id.item_name).text = item.name


        //设置是否有子节点  有 则一直有展开图标
        if (item.children != null && item.children.size > 0) {
            itemView.findViewById<ImageView>(R.id.item_img).visibility = View.VISIBLE
            // The state is read from the node, so a row scrolled away and rebound reopens in the
            // same state.
            if (item.isExpanded) {
                itemView.findViewById<RecyclerView>(R.id.item_list).visibility = View.VISIBLE
                itemView.findViewById<ImageView>(R.id.item_img).setImageDrawable(
                    ContextCompat.getDrawable(
                        itemView.context,
                        R.mipmap.icon_drop_down
                    )
                )
            } else {
                itemView.findViewById<RecyclerView>(R.id.item_list).visibility = View.GONE
                itemView.findViewById<ImageView>(R.id.item_img).setImageDrawable(
                    ContextCompat.getDrawable(
                        itemView.context,
                        R.mipmap.icon_drop_rights
                    )
                )
            }

            // The divider is built on every bind, but it is added only while the list has no
            // decorations, so rebinding never stacks dividers.
            val divider = DividerItemDecoration(
                ContextCompat.getColor(itemView.context, R.color.color_efeff4),
                2, 40, 40
            )
            //设置分割线
            if (itemView.findViewById<RecyclerView>(R.id.item_list).itemDecorationCount == 0) {
                itemView.findViewById<RecyclerView>(R.id.item_list).addItemDecoration(divider)
            }
            //设置LayoutManager
            itemView.findViewById<RecyclerView>(R.id.item_list)
                .layoutManager = LinearLayoutManager(itemView.context)

            //设置adapter
            itemView.findViewById<RecyclerView>(R.id.item_list).adapter = adapter
            // The children are cast to MutableList because that is the type setData accepts here.
            adapter?.setData(item.children as MutableList<TreeNode<String, ApplyItemsBean>>)
        } else {//如果没有子节点  隐藏指示图标
            itemView.findViewById<ImageView>(R.id.item_img).visibility = View.GONE
            // A leaf empties the shared adapter, so a holder previously bound to a parent does not
            // keep that parent's children.
            adapter?.setData(mutableListOf())
        }

        itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Toggling flips isExpanded on the node and then sets visibility and the arrow in
                // place, without asking the outer adapter to rebind.
                if (item.children != null && item.children.size > 0) {
                    item.isExpanded = !item.isExpanded
                    if (item.isExpanded) {
                        itemView.findViewById<RecyclerView>(R.id.item_list).visibility = View.VISIBLE
                        itemView.findViewById<ImageView>(R.id.item_img).setImageDrawable(
                            ContextCompat.getDrawable(
                                itemView.context,
                                R.mipmap.icon_drop_down
                            )
                        )
                    } else {
                        itemView.findViewById<RecyclerView>(R.id.item_list).visibility = View.GONE
                        itemView.findViewById<ImageView>(R.id.item_img).setImageDrawable(
                            ContextCompat.getDrawable(
                                itemView.context,
                                R.mipmap.icon_drop_rights
                            )
                        )
                    }
                } else {
                    // Only nodes without children reach the listener; parents just expand or
                    // collapse.
                    listener?.invoke(item, position)
                }
            }

        })
    }
}
