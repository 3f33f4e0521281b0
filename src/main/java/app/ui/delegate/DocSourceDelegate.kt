/*
 * Binds a DocSourceBean into the item_doctor_haoyuan1 row: the doctor name and fee are set, then
 * sourceTime picks which remaining-count getter feeds the row. The count decides the leaseSource
 * button's state: a gray fully-booked button with no listener, or a blue register button whose
 * tap, through a ForbidClickListener, hands the bean and position to the listener.
 */
package app.ui.delegate

import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.dalveren.hxhapp.R
import com.dalveren.hxhapp.bean.DocSourceBean
import com.dalveren.hxhapp.interf.ForbidClickListener
import com.dalveren.hxhapp.interf.OnItemClicks
import com.dalveren.hxhapp.widget.normal.ItemViewDelegate
import com.dalveren.hxhapp.widget.normal.NormalViewHolder

/**
 * Doctor's number source row, laid out like NumSourceDelegate: the count left in the source's
 * period (sourceTime 1 morning, 2 afternoon, 3 evening, 4 whole day) and a register button.
 */
class DocSourceDelegate(val clickListener: OnItemClicks<DocSourceBean>?) : ItemViewDelegate<DocSourceBean> {
    override fun isForViewType(bean: DocSourceBean?, position: Int): Boolean {
        return true
    }

    override fun getItemViewLayoutId(): Int {
        return R.layout.item_doctor_haoyuan1
    }

    override fun convert(holder: NormalViewHolder?, bean: DocSourceBean?, position: Int) {
        if (holder == null || bean == null) {
            return
        }
        holder.setText(R.id.tv_doctor, bean.getDoctorname())
        holder.setVisible(R.id.view_line, false)
        holder.setText(R.id.tv_price, "¥" + bean.getConsultationfee())

        // Example: sourceTime "2" reads getAfternoonleavenum; a value other than "1" to "4" hides
        // the button and returns before the count text is written.
        val left = when (bean.sourceTime) {
            "1" -> bean.getMorningleavenum()
            "2" -> bean.getAfternoonleavenum()
            "3" -> bean.getEveningleavenum()
            "4" -> bean.getDayleavenum()
            else -> {
                holder.setVisible(R.id.leaseSource, false)
                return
            }
        }
        holder.setVisible(R.id.leaseSource, true)
        val button = holder.getView<TextView>(R.id.leaseSource)
        val ctx = holder.itemView.context
        // Both button states use white text, so the color is set once before the branch.
        button.setTextColor(ContextCompat.getColor(ctx, R.color.white))
        // An empty count, "0" or the literal text "null" all count as fully booked; a count of "5"
        // instead shows 剩余5 and a live button.
        if (TextUtils.isEmpty(left) || TextUtils.equals("0", left) || TextUtils.equals("null", left)) {
            holder.setText(R.id.leaseSource, "约满")
            holder.setText(R.id.tv_reserve_num, "剩余0")
            button.background = ContextCompat.getDrawable(ctx, R.drawable.shape_bg_gray_r5)
            // Rows are recycled, so a listener set while binding an earlier bean has to be removed
            // here.
            button.setOnClickListener(null)
        } else {
            holder.setText(R.id.leaseSource, "挂号")
            holder.setText(R.id.tv_reserve_num, "剩余$left")
            button.background = ContextCompat.getDrawable(ctx, R.drawable.shape_bg_blue_r5)
            button.setOnClickListener(object : ForbidClickListener() {
                override fun forbidClick(v: View?) {
                    clickListener?.invoke(bean, position)
                }
            })
        }
    }
}
