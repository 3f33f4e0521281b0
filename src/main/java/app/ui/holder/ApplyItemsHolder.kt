/*
 * Renders one node of a collapsible tree of ApplyItemsBean entries inside a RecyclerView row and
 * handles taps on it. A node with children shows an arrow icon and a nested RecyclerView driven by
 * the holder's own ApplyItemsGridAdapter, which receives those children as its data. A leaf hides
 * the arrow and may show a checkbox whose state is the node's expand flag. bind must run before
 * any tap, since it installs the click handler that flips that flag and updates the row in place.
 */
package app.ui.holder

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.adapter.ApplyItemsGridAdapter
import app.widget.decoration.DividerItemDecoration
import com.wcs.scu.multileveltreelibrary.TreeNode
import com.dalveren.hxhapp.R
import com.dalveren.hxhapp.bean.ApplyItemsBean
import com.dalveren.hxhapp.interf.OnItemClicks

/**
 * showCheckbox decides whether leaf rows display the checkbox image and is also passed to the
 * nested adapter, which is handed the same listener as this holder.
 */
class ApplyItemsHolder(
    mcontext: Context,
    private val showCheckbox: Boolean,
    itemView: View, val listener: OnItemClicks<TreeNode<String, ApplyItemsBean>>
) : RecyclerView.ViewHolder(itemView) {

    /**
     * Each holder owns one nested adapter created with an empty list; bind replaces its data on
     * every call, so a recycled holder does not keep a previous node's children.
     */
    public var adapter: ApplyItemsGridAdapter? =
        ApplyItemsGridAdapter(mcontext, showCheckbox, ArrayList(), listener)

    /**
     * Both branches set the arrow and checkbox visibility because the holder is recycled, so
     * neither view keeps state from a previously bound node; position is captured by the click
     * handler as it stands at this bind.
     */
    fun bind(item: TreeNode<String, ApplyItemsBean>, position: Int) {
        itemView.findViewById<TextView>(R.id.item_name).text = item.getName()

        // A node counts as a parent only when its child list is non-null and non-empty, so an
        // empty list takes the leaf branch.
        if (item.getChildren() != null && item.getChildren().size > 0) {
            itemView.findViewById<ImageView>(R.id.item_img).visibility = View.VISIBLE
            itemView.findViewById<ImageView>(R.id.item_checkbox)?.visibility = View.GONE
            // Parent rows use the selected text color in both states; only the nested list's
            // visibility and the arrow drawable depend on the expand flag.
            if (item.isExpand()) {
                itemView.findViewById<TextView>(R.id.item_name).setTextColor(
                    ContextCompat.getColor(
                        itemView.context,
                        R.color.color_tab_selected
                    )
                )
                itemView.findViewById<RecyclerView>(R.id.item_list).visibility = View.VISIBLE
                itemView.findViewById<ImageView>(R.id.item_img).setImageDrawable(
                    ContextCompat.getDrawable(
                        itemView.context,
                        R.mipmap.ic_tree_expanded
                    )
                )
            } else {
                itemView.findViewById<TextView>(R.id.item_name).setTextColor(
                    ContextCompat.getColor(
                        itemView.context,
                        R.color.color_tab_selected
                    )
                )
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
            // The divider above is added only while the nested list has none, so repeated binds of
            // a recycled row add at most one; a new LinearLayoutManager and the holder's adapter
            // are then attached on every bind.
            itemView.findViewById<RecyclerView>(R.id.item_list).layoutManager =
                LinearLayoutManager(itemView.context)
            itemView.findViewById<RecyclerView>(R.id.item_list).adapter = adapter

            // The children are cast to the typed node list the nested adapter expects; for
            // example, a node with three children gives the nested list three rows.
            adapter?.setData(item.getChildren() as List<TreeNode<String, ApplyItemsBean>>)
        } else {
            itemView.findViewById<TextView>(R.id.item_name).setTextColor(
                ContextCompat.getColor(
                    itemView.context,
                    R.color.color_tab_normal
                )
            )
            itemView.findViewById<ImageView>(R.id.item_img).visibility = View.GONE
            // Clearing the nested adapter keeps a leaf row from holding rows of a parent it
            // displayed earlier.
            adapter?.setData(ArrayList())
            // The checkbox is looked up with safe calls, so a layout without item_checkbox skips
            // these steps; when shown, the checked image means isExpand() is true.
            if (showCheckbox) {
                itemView.findViewById<ImageView>(R.id.item_checkbox)?.visibility = View.VISIBLE
                if (item.isExpand()) {
                    itemView.findViewById<ImageView>(R.id.item_checkbox)?.setImageResource(R.mipmap.ic_item_checked)
                } else {
                    itemView.findViewById<ImageView>(R.id.item_checkbox)?.setImageResource(R.mipmap.ic_item_unchecked)
                }
            } else {
                itemView.findViewById<ImageView>(R.id.item_checkbox)?.visibility = View.GONE
            }
        }

        // Tapping a parent toggles its expand flag and updates the nested list and arrow directly
        // on this row, without notifying the outer adapter; the listener is not called for
        // parents.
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
                // a leaf uses the expanded flag as its checked state
                item.setExpand(!item.isExpand())
                if (item.isExpand()) {
                    itemView.findViewById<ImageView>(R.id.item_checkbox)
                        ?.setImageResource(R.mipmap.ic_item_checked)
                } else {
                    itemView.findViewById<ImageView>(R.id.item_checkbox)
                        ?.setImageResource(R.mipmap.ic_item_unchecked)
                }
                // Only leaf taps reach the listener, after the flag is flipped, so it sees the new
                // checked state: a leaf that was unchecked arrives with isExpand() true.
                listener.invoke(item, position)
            }
        })
    }
}
