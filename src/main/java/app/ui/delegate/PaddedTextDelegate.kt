/*
 * Binds a plain string row like TextDelegate, but the text size and padding come from the caller.
 * The text colour is color_2469b0, and a click passes the string and its position to the listener.
 */
package app.ui.delegate

import android.widget.TextView
import androidx.core.content.ContextCompat
import com.dalveren.hxhapp.R
import com.dalveren.hxhapp.interf.OnItemClicks
import com.dalveren.hxhapp.widget.normal.ItemViewDelegate
import com.dalveren.hxhapp.widget.normal.NormalViewHolder

class PaddedTextDelegate(
    val listener: OnItemClicks<String>?,
    private val textSize: Float,
    private val padding: IntArray
) : ItemViewDelegate<String> {

    override fun isForViewType(item: String?, position: Int): Boolean = true

    override fun getItemViewLayoutId(): Int = R.layout.item_text_padded

    override fun convert(holder: NormalViewHolder?, item: String?, position: Int) {
        holder?.setText(R.id.tv, item)
        holder?.getView<TextView>(R.id.tv)?.setTextColor(
            ContextCompat.getColor(holder.itemView.context!!, R.color.color_2469b0)
        )
        // The textSize setter reads the value in sp units.
        holder?.getView<TextView>(R.id.tv)?.textSize = textSize
        // Padding is applied only when exactly four values are given, in left, top, right, bottom
        // order. Any other length leaves whatever padding the view already has, which may come
        // from a recycled row.
        if (padding.size == 4) {
            holder?.getView<TextView>(R.id.tv)?.setPadding(
                padding[0],
                padding[1],
                padding[2],
                padding[3]
            )
        }

        holder?.itemView?.setOnClickListener {
            listener?.invoke(item!!, position)
        }
    }
}
