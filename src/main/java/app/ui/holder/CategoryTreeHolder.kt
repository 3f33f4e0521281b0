/*
 * Renders one node of a collapsible tree of CategroyTreeBean entries and handles taps on it, with
 * no checkbox or text color changes. A node with a non-empty child list shows an arrow and a
 * nested RecyclerView fed by the holder's own CategoryTreeAdapter2, while a leaf hides the arrow
 * and clears that adapter. The click handler installed by bind expands or collapses parents in
 * place and forwards only leaf taps to listener.
 */
package app.ui.holder

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.adapter.CategoryTreeAdapter2
import app.widget.decoration.DividerItemDecoration
import com.wcs.scu.multileveltreelibrary.TreeNode
import com.dalveren.hxhapp.R
import com.dalveren.hxhapp.bean.CategroyTreeBean
import com.dalveren.hxhapp.interf.OnItemClicks

class CategoryTreeHolder(
    mcontext: Context,
    itemView: View,
    val listener: OnItemClicks<TreeNode<String, CategroyTreeBean>>
) : RecyclerView.ViewHolder(itemView) {

    /**
     * Each holder owns one nested adapter that starts empty, gets its data replaced on every bind,
     * and is handed the same listener.
     */
    public var adapter: CategoryTreeAdapter2? = CategoryTreeAdapter2(mcontext, ArrayList(), listener)

    /**
     * position is captured by the click handler as it stands at this bind; an empty child list
     * takes the leaf branch just like null.
     */
    fun bind(item: TreeNode<String, CategroyTreeBean>, position: Int) {
        itemView.findViewById<TextView>(R.id.item_name).text = item.getName()
        if (item.getChildren() != null && item.getChildren().size > 0) {
            itemView.findViewById<ImageView>(R.id.item_img).visibility = View.VISIBLE
            // The expand flag stored on the node sets the initial state, so a recycled row shows
            // the node as it was when last toggled.
            if (item.isExpand()) {
                itemView.findViewById<RecyclerView>(R.id.item_list).visibility = View.VISIBLE
                itemView.findViewById<ImageView>(R.id.item_img).setImageDrawable(
                    ContextCompat.getDrawable(
                        itemView.context,
                        R.mipmap.ic_tree_expanded
                    )
                )
            } else {
                itemView.findViewById<RecyclerView>(R.id.item_list).visibility = View.GONE
                itemView.findViewById<ImageView>(R.id.item_img).setImageDrawable(
                    ContextCompat.getDrawable(
                        itemView.context,
                        R.mipmap.ic_tree_collapsed
                    )
                )
            }
            //子页面适配器传入的都是透传的数据
            if (itemView.findViewById<RecyclerView>(R.id.item_list).itemDecorationCount == 0) itemView.findViewById<RecyclerView>(R.id.item_list).addItemDecoration(
                DividerItemDecoration(
                    ContextCompat.getColor(itemView.context, R.color.color_tree_divider),
                    2,
                    40,
                    40
                )
            )
            // The divider above is added only when the nested list has none, so repeated binds add
            // at most one; the layout manager and adapter are set again on every bind.
            itemView.findViewById<RecyclerView>(R.id.item_list).layoutManager =
                LinearLayoutManager(itemView.context)
            itemView.findViewById<RecyclerView>(R.id.item_list).adapter = adapter

            adapter?.setData(item.getChildren() as List<TreeNode<String, CategroyTreeBean>>)
        } else {
            itemView.findViewById<ImageView>(R.id.item_img).visibility = View.GONE
            // Clearing the nested data keeps a leaf row from holding rows of a parent it showed
            // earlier.
            adapter?.setData(ArrayList())
        }

        // Parent taps only flip the node's flag and swap the list visibility and arrow on this
        // row; the outer adapter is not notified.
        itemView.setOnClickListener(View.OnClickListener {
            if (item.getChildren() != null && item.getChildren().size > 0) {
                item.setExpand(!item.isExpand())
                if (item.isExpand()) {
                    itemView.findViewById<RecyclerView>(R.id.item_list).visibility = View.VISIBLE
                    itemView.findViewById<ImageView>(R.id.item_img).setImageDrawable(
                        ContextCompat.getDrawable(
                            itemView.context,
                            R.mipmap.ic_tree_expanded
                        )
                    )
                } else {
                    itemView.findViewById<RecyclerView>(R.id.item_list).visibility = View.GONE
                    itemView.findViewById<ImageView>(R.id.item_img).setImageDrawable(
                        ContextCompat.getDrawable(
                            itemView.context,
                            R.mipmap.ic_tree_collapsed
                        )
                    )
                }
            } else {
                // Leaves are the only taps reported to the listener, with the node and the bound
                // position.
                listener.invoke(item, position)
            }
        })
    }
}
