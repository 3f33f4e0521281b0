/*
 * Binds one doctor appointment-slot row. It shows the doctor name and fee, then uses sourceTime to
 * pick which remaining-count getter to read. That count turns the leaseSource button into one of
 * two states: a blue "挂号" button that reports the row to clickListener, or a gray "约满" label with
 * no listener. applyStyle holds the two button looks and is called from every period branch. Each
 * period branch sets the text, style and listener anew, because a holder can arrive still carrying
 * another row's state.
 */
package app.ui.delegate

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.dalveren.hxhapp.R
import com.dalveren.hxhapp.bean.NumSourceBean
import com.dalveren.hxhapp.interf.ForbidClickListener
import com.dalveren.hxhapp.interf.OnItemClicks
import com.dalveren.hxhapp.widget.normal.ItemViewDelegate
import com.dalveren.hxhapp.widget.normal.NormalViewHolder

/**
 * isForViewType returns true for any bean and position, so this delegate accepts every item
 * offered to it and always inflates the same layout.
 */
class NumSourceDelegate(val clickListener: OnItemClicks<NumSourceBean>?) : ItemViewDelegate<NumSourceBean> {
    override fun isForViewType(bean: NumSourceBean?, position: Int): Boolean {
        return true
    }

    override fun getItemViewLayoutId(): Int {
        return R.layout.item_doctor_haoyuan1
    }

    /**
     * Bean fields are read through getters and sourceTime. All view changes go through the holder,
     * and the period branches below repeat one pattern with a different count getter.
     */
    override fun convert(holder: NormalViewHolder?, bean: NumSourceBean?, position: Int) {
        holder?.setText(R.id.tv_doctor, bean?.getDoctorname())
        // leaseSource is made visible up front because the branch for an unrecognised sourceTime
        // hides it, and a reused holder would otherwise stay hidden.
        holder?.setVisible(R.id.view_line, false)
        holder?.setVisible(R.id.leaseSource, true)
        // getConsultationfee() must be non-null here, since the !! throws otherwise. A fee of "50"
        // is shown as "¥50".
        val consultationfee = bean?.getConsultationfee()!!
        holder?.setText(R.id.tv_price, "¥$consultationfee")

        if (holder != null) {
            // sourceTime: 1 morning, 2 afternoon, 3 evening, 4 whole day
            if (TextUtils.equals("1", bean?.sourceTime)) {
                // A count is treated as full when it is empty, equals "0", or is the literal text
                // "null". For example, "3" gives "剩余3" and a blue button, while "null" gives "剩余0"
                // and a gray one.
                if (TextUtils.isEmpty(bean.getMorningleavenum()) || TextUtils.equals("0", bean.getMorningleavenum()) || TextUtils.equals("null", bean.getMorningleavenum())) {
                    holder.setText(R.id.leaseSource, "约满")
                    holder.setText(R.id.tv_reserve_num, "剩余0")
                    applyStyle(holder.itemView.context, holder.getView<TextView>(R.id.leaseSource), true)
                    // The listener is cleared explicitly because the holder may still carry one
                    // from a bookable row it showed earlier.
                    holder.getView<TextView>(R.id.leaseSource).setOnClickListener(null)
                } else {
                    holder.setText(R.id.leaseSource, "挂号")
                    holder.setText(R.id.tv_reserve_num, "剩余" + bean?.getMorningleavenum())
                    applyStyle(holder.itemView.context, holder.getView<TextView>(R.id.leaseSource), false)
                    holder.getView<TextView>(R.id.leaseSource).setOnClickListener(object : ForbidClickListener() {
                        override fun forbidClick(v: View?) {
                            // position is captured when the row is bound, and the callback hands
                            // that bean and position to clickListener only if a listener was
                            // supplied.
                            clickListener?.invoke(bean!!, position)
                        }

                    })
                }
            } else if (TextUtils.equals("2", bean?.sourceTime)) {
                // Afternoon slots use the same full test against the afternoon count.
                if (TextUtils.isEmpty(bean.getAfternoonleavenum()) || TextUtils.equals("0", bean.getAfternoonleavenum()) || TextUtils.equals("null", bean.getAfternoonleavenum())) {
                    holder.setText(R.id.leaseSource, "约满")
                    holder.setText(R.id.tv_reserve_num, "剩余0")
                    applyStyle(holder.itemView.context, holder.getView<TextView>(R.id.leaseSource), true)
                    holder.getView<TextView>(R.id.leaseSource).setOnClickListener(null)
                } else {
                    holder.setText(R.id.leaseSource, "挂号")
                    holder.setText(R.id.tv_reserve_num, "剩余" + bean?.getAfternoonleavenum())
                    applyStyle(holder.itemView.context, holder.getView<TextView>(R.id.leaseSource), false)
                    holder.getView<TextView>(R.id.leaseSource).setOnClickListener(object : ForbidClickListener() {
                        override fun forbidClick(v: View?) {
                            clickListener?.invoke(bean!!, position)
                        }

                    })
                }
            } else if (TextUtils.equals("3", bean?.sourceTime)) {
                // Evening slots use the same full test against the evening count.
                if (TextUtils.isEmpty(bean.getEveningleavenum()) || TextUtils.equals("0", bean.getEveningleavenum()) || TextUtils.equals("null", bean.getEveningleavenum())) {
                    holder.setText(R.id.leaseSource, "约满")
                    holder.setText(R.id.tv_reserve_num, "剩余0")
                    applyStyle(holder.itemView.context, holder.getView<TextView>(R.id.leaseSource), true)
                    holder.getView<TextView>(R.id.leaseSource).setOnClickListener(null)
                } else {
                    holder.setText(R.id.leaseSource, "挂号")
                    holder.setText(R.id.tv_reserve_num, "剩余" + bean?.getEveningleavenum())
                    applyStyle(holder.itemView.context, holder.getView<TextView>(R.id.leaseSource), false)
                    holder.getView<TextView>(R.id.leaseSource).setOnClickListener(object : ForbidClickListener() {
                        override fun forbidClick(v: View?) {
                            clickListener?.invoke(bean!!, position)
                        }

                    })
                }
            } else if (TextUtils.equals("4", bean?.sourceTime)) {

                // Like the other periods, a full whole-day slot clears its click listener, so
                // tapping "约满" reports nothing.
                if (TextUtils.isEmpty(bean.getDayleavenum()) || TextUtils.equals("0", bean.getDayleavenum()) || TextUtils.equals("null", bean.getDayleavenum())) {
                    holder.setText(R.id.leaseSource, "约满")
                    holder.setText(R.id.tv_reserve_num, "剩余0")
                    applyStyle(holder.itemView.context, holder.getView<TextView>(R.id.leaseSource), true)
                    holder.getView<TextView>(R.id.leaseSource).setOnClickListener(null)
                } else {
                    holder.setText(R.id.leaseSource, "挂号")
                    // The remaining text is built by plain concatenation, so a whole-day count of
                    // "12" shows as "剩余12".
                    holder.setText(R.id.tv_reserve_num, "剩余" + bean?.getDayleavenum())
                    applyStyle(holder.itemView.context, holder.getView<TextView>(R.id.leaseSource), false)
                    holder.getView<TextView>(R.id.leaseSource).setOnClickListener(object : ForbidClickListener() {
                        override fun forbidClick(v: View?) {
                            clickListener?.invoke(bean!!, position)
                        }

                    })
                }

            } else {
                // A null or unlisted sourceTime hides the button and blanks the count, while the
                // price set above still shows.
                holder.setVisible(R.id.leaseSource, false)
                holder.setText(R.id.tv_reserve_num, "")
            }
        }
    }

    // Styles the register button; full means no slots are left.
    fun applyStyle(ctx: Context, tv: TextView, full: Boolean) {
        // Only the background drawable depends on full, and the text stays white in both states.
        if (full) {
            tv.background = ContextCompat.getDrawable(ctx, R.drawable.shape_bg_gray_r5)
            tv.setTextColor(ContextCompat.getColor(ctx, R.color.white))
        } else {
            tv.background = ContextCompat.getDrawable(ctx, R.drawable.shape_bg_blue_r5)
            tv.setTextColor(ContextCompat.getColor(ctx, R.color.white))
        }
    }
}
