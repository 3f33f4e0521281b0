/*
 * Binds a plain string row with fixed 14sp text in color_2469b0 and forwards clicks with the
 * string and its position. isForViewType returns true for every item.
 */
package app.ui.delegate

import android.widget.TextView
import androidx.core.content.ContextCompat
import com.dalveren.hxhapp.R
import com.dalveren.hxhapp.interf.OnItemClicks
import com.dalveren.hxhapp.widget.normal.ItemViewDelegate
import com.dalveren.hxhapp.widget.normal.NormalViewHolder

class TextDelegate(
    val listener: OnItemClicks<String>?
) : ItemViewDelegate<String> {

    override fun isForViewType(item: String?, position: Int): Boolean = true

    override fun getItemViewLayoutId(): Int = R.layout.item_text

    override fun convert(holder: NormalViewHolder?, item: String?, position: Int) {
        holder?.setText(R.id.tv, item)
        holder?.getView<TextView>(R.id.tv)?.setTextColor(
            ContextCompat.getColor(holder.itemView.context!!, R.color.color_2469b0)
        )
        // The setter takes sp units. PaddedTextDelegate is the variant whose size and padding are
        // set by the caller.
        holder?.getView<TextView>(R.id.tv)?.textSize = 14f

        // A new listener is attached on each bind, so it captures the current item and position.
        holder?.itemView?.setOnClickListener {
            listener?.invoke(item!!, position)
        }
    }
}
