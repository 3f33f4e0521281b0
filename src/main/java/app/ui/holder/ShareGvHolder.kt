/*
 * Binds one share option to a row, showing its label text and its icon drawable, and reports taps
 * on the row to listener together with the item and its position.
 */
package app.ui.holder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.dalveren.hxhapp.R
import com.dalveren.hxhapp.bean.ShareGvItem
import com.dalveren.hxhapp.interf.OnItemClicks

class ShareGvHolder(
    itemView: View, val listener: OnItemClicks<ShareGvItem<String>>
) : RecyclerView.ViewHolder(itemView) {


    fun bind(item: ShareGvItem<String>, position: Int) {
        itemView.findViewById<TextView>(R.id.item_name).text = item.shareGvLable
        itemView.findViewById<ImageView>(R.id.item_icon).setImageDrawable(
            ContextCompat.getDrawable(
                itemView.context,
                item.shareGvIcon
            )
        )

        // The click handler is replaced on each bind, so a recycled row always reports the item it
        // was most recently bound to.
        itemView.setOnClickListener(View.OnClickListener {
            listener.invoke(item, position)
        })
    }
}
