/*
 * Shows tree nodes with ApplyItemsBean data as cells inflated from item_appy_items_grid. Each cell
 * is bound by ApplyItemsHolder, which also gets the context, the editable flag and the click
 * listener.
 */
package app.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dalveren.hxhapp.R
import com.dalveren.hxhapp.bean.ApplyItemsBean
import com.dalveren.hxhapp.interf.OnItemClicks
import app.ui.holder.ApplyItemsHolder
import com.wcs.scu.multileveltreelibrary.TreeNode

class ApplyItemsGridAdapter(
    val context: Context,
    var isEditable: Boolean,
    var items: List<TreeNode<String, ApplyItemsBean>>?,
    val listener: OnItemClicks<TreeNode<String, ApplyItemsBean>>
) : RecyclerView.Adapter<ApplyItemsHolder>() {

    override fun onBindViewHolder(holder: ApplyItemsHolder, position: Int) {
        holder.bind(items!![position], position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ApplyItemsHolder {
        LayoutInflater.from(context).inflate(R.layout.item_appy_items_grid, parent, false)
            .apply {
                return ApplyItemsHolder(context, isEditable, this, listener)
            }
    }

    fun setData(data: List<TreeNode<String, ApplyItemsBean>>) {
        this.items = data
        notifyDataSetChanged()
    }

    /**
     * A null list yields no rows, which keeps onBindViewHolder's assertion from running on null.
     */
    override fun getItemCount(): Int = items?.size ?: 0

}
