/*
 * Shows advertisement banners in a RecyclerView, each cell sized from the parent's width and bound
 * by AdItemViewHolder, which also gets the click listener. Items may start null and are replaced
 * as a whole through setData.
 */
package app.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dalveren.hxhapp.R
import com.dalveren.hxhapp.bean.ADbean
import com.dalveren.hxhapp.interf.OnItemClicks
import app.ui.holder.AdItemViewHolder

class AdBannerAdapter(
    val context: Context,
    var items: List<ADbean>?,
    val listener: OnItemClicks<ADbean>
) : RecyclerView.Adapter<AdItemViewHolder>() {

    override fun onBindViewHolder(holder: AdItemViewHolder, position: Int) {
        holder.bind(items!![position], position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AdItemViewHolder {
        LayoutInflater.from(context).inflate(R.layout.item_ad_banner, parent, false).apply {
            // Ten pixels are taken off the parent's width at the moment each holder is created.
            // For example, a 1010-pixel parent gives cells 1000 pixels wide and 400 tall.
            var widthSpace = (parent.width - 10)
            this.layoutParams.width = widthSpace + 0
            //宽高比 2.5:1
            this.layoutParams.height = (widthSpace / 2.5f).toInt()

            return AdItemViewHolder(this, listener)
        }
    }

    fun setData(data: List<ADbean>) {
        this.items = data
        notifyDataSetChanged()
    }

    /**
     * A null list counts as zero rows, so onBindViewHolder's non-null assertion runs only once
     * items has been set.
     */
    override fun getItemCount(): Int = items?.size ?: 0

}
