/*
 * Binds every SimpleKeyValue into item_key_value. It writes Key and Value into two text views,
 * sets both to 12sp, and passes a row tap to invoke with the bean and its position.
 */
package app.ui.delegate

import android.util.TypedValue.COMPLEX_UNIT_SP
import android.view.View
import android.widget.TextView
import com.dalveren.hxhapp.R
import com.dalveren.hxhapp.bean.SimpleKeyValue
import com.dalveren.hxhapp.interf.OnItemClicks
import com.dalveren.hxhapp.widget.normal.ItemViewDelegate
import com.dalveren.hxhapp.widget.normal.NormalViewHolder

class KeyValueItemDelegate(val clickListener: OnItemClicks<SimpleKeyValue>?) :
    ItemViewDelegate<SimpleKeyValue> {
    override fun getItemViewLayoutId(): Int {
        return R.layout.item_key_value
    }

    override fun isForViewType(t: SimpleKeyValue?, position: Int): Boolean {
        return true
    }

    override fun convert(holder: NormalViewHolder?, data: SimpleKeyValue?, position: Int) {
        holder?.setText(R.id.tv_value,data?.Value)
        holder?.setText(R.id.tv_key,data?.Key)
        val tvValue=holder?.getView<TextView>(R.id.tv_value)
        // The size is set in code on every bind, which overrides the layout's size. Because the
        // unit is sp, the text still scales with the user's font setting.
        if (tvValue != null) {
            tvValue.setTextSize(COMPLEX_UNIT_SP,12f)
        }
        val tvKey=holder?.getView<TextView>(R.id.tv_key)
        if (tvKey != null) {
            tvKey.setTextSize(COMPLEX_UNIT_SP,12f)
        }
        // With a null listener a tap does nothing. Otherwise the bean must be non-null, since it
        // is asserted.
        holder?.itemView?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                clickListener?.invoke(data!!,position)
            }
        })
    }

}
