/*
 * Shows advertisement banners as grid cells. Each cell is half of the parent's width less ten
 * pixels, and a quarter of that same span tall. AdItemViewHolder binds each cell and receives the
 * click listener.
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

class AdBannerGridAdapter(
    val context: Context,
    var items: List<ADbean>?,
    val listener: OnItemClicks<ADbean>
) : RecyclerView.Adapter<AdItemViewHolder>() {

    override fun onBindViewHolder(holder: AdItemViewHolder, position: Int) {
        holder.bind(items!![position], position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AdItemViewHolder {
        LayoutInflater.from(context).inflate(R.layout.item_ad_banner, parent, false)
            .apply {
                // Width and height come from the same base, so width stays twice the height. For
                // example, a 1010-pixel parent gives cells 500 pixels wide and 250 tall.
                this.layoutParams.width=((parent.width-10)/2.0f).toInt()
                this.layoutParams.height=((parent.width-10)/4f).toInt()
                return AdItemViewHolder( this,listener)
            }
    }

    fun setData(data: List<ADbean>) {
        this.items = data
        notifyDataSetChanged()
    }

    /**
     * A null list means no rows, so the non-null assertion in onBindViewHolder is never reached
     * with null.
     */
    override fun getItemCount(): Int = items?.size ?: 0

}
