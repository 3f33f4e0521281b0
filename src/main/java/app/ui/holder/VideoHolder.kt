/*
 * Binds a videoModule into a selectable list row. The title goes into an optional name view, and
 * isSelect chooses the indicator image, the row background and the title color. Row taps forward
 * the item and its position to the listener.
 */
package app.ui.holder

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.dalveren.hxhapp.R
import com.dalveren.hxhapp.bean.videoModule
import com.dalveren.hxhapp.interf.OnItemClicks

class VideoHolder(itemView: View,
                  val videoClickListener : OnItemClicks<videoModule>
                 ) :RecyclerView.ViewHolder(itemView) {
    fun bind(item: videoModule,position: Int) {
        // item_name is looked up as nullable, so a layout without a name view still gets its
        // indicator and background set.
        itemView.findViewById<TextView?>(R.id.item_name)?.run {
            text=item.title
        }
        // Both branches set all three visuals, so a recycled row never shows a previous item's
        // selection state.
        item.isSelect.run {
            if (this) {
                itemView.findViewById<ImageView>(R.id.item_img).setImageResource(R.mipmap.icon_selected)
                itemView.setBackground(ContextCompat.getDrawable(itemView.context, R.drawable.patient_select_bg))
                itemView.findViewById<TextView?>(R.id.item_name)?.run {
                    setTextColor(ContextCompat.getColor(itemView.context, R.color.gray3))
                }
            }else{
                itemView.findViewById<ImageView>(R.id.item_img).setImageResource(R.mipmap.icon_circle)
                itemView.setBackground(ContextCompat.getDrawable(itemView.context, R.drawable.patient_select_cancel_bg))
                itemView.findViewById<TextView?>(R.id.item_name)?.run {
                    setTextColor(ContextCompat.getColor(itemView.context, R.color.black))
                }
            }
        }
        itemView.setOnClickListener {
            videoClickListener.invoke(item,position)
        }
    }
}
