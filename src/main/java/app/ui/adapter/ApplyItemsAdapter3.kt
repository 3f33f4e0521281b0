/*
 * Shows tree nodes keyed by String and carrying ApplyItemsBean data as a flat list. Each row is
 * inflated from item_appy_items_grid2 and bound through ApplyItemViewHolder, which gets the
 * context and the click listener. The list may start null and is replaced as a whole through
 * setData.
 */
package app.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dalveren.hxhapp.R
import com.dalveren.hxhapp.bean.ApplyItemsBean
import com.dalveren.hxhapp.interf.OnItemClicks
import app.ui.holder.ApplyItemViewHolder
import com.wcs.scu.multileveltreelibrary.TreeNode

class ApplyItemsAdapter3(
    val context: Context,
    var items: List<TreeNode<String, ApplyItemsBean>>?,
    val listener: OnItemClicks<TreeNode<String, ApplyItemsBean>>
) : RecyclerView.Adapter<ApplyItemViewHolder>() {

    override fun onBindViewHolder(holder: ApplyItemViewHolder, position: Int) {
        holder.bind(items!![position], position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ApplyItemViewHolder {
        LayoutInflater.from(context).inflate(R.layout.item_appy_items_grid2, parent, false)
            .apply {
                return ApplyItemViewHolder(context, this, listener)
            }
    }

    /**
     * Swaps the list reference and redraws every row. No diff is computed, so per-row change
     * animations are not played.
     */
    fun setData(data: List<TreeNode<String, ApplyItemsBean>>) {
        this.items = data
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items?.size ?: 0

}
