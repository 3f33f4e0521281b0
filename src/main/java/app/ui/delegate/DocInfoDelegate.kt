/*
 * Binds one doctor record into a list row: name, department, unit and specialty text, an avatar,
 * and optionally a remaining-slot badge. convert shows each optional text only when it is
 * non-empty and not "无". It loads the avatar from an absolute URL, from ApiClient.fileUrl plus a
 * relative path, or falls back to a default image. When showNumSource is set, it sums one count
 * field of every numSource entry, chosen by sourceTime, shows the total as "余N", and passes
 * whether the total is zero to applyLeaveStyle to pick the badge look. Row taps go to onItemClicks
 * with the item and its bound position.
 */
package app.ui.delegate

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.clinic.net.ApiClient
import app.util.CommonUtils
import app.util.BarcodeUtils
import app.util.TextFormatUtils
import com.dalveren.hxhapp.R
import com.dalveren.hxhapp.bean.docInfoBean
import com.dalveren.hxhapp.interf.OnItemClicks
import com.dalveren.hxhapp.widget.normal.ItemViewDelegate
import com.dalveren.hxhapp.widget.normal.NormalViewHolder

/**
 * showNumSource and sourceTime are fixed at construction, so every row this delegate binds uses
 * the same badge setting and the same count field.
 */
class DocInfoDelegate(
    private val showNumSource: Boolean,
    private val sourceTime: String,
    val onItemClicks: OnItemClicks<docInfoBean>?
) : ItemViewDelegate<docInfoBean> {

    override fun getItemViewLayoutId(): Int = R.layout.item_doctor

    /**
     * Returns true for every bean, so this delegate claims all rows of the adapter it is
     * registered with.
     */
    override fun isForViewType(bean: docInfoBean?, viewType: Int): Boolean = true

    override fun convert(holder: NormalViewHolder?, item: docInfoBean?, position: Int) {
        holder?.setText(R.id.tv_user_name, item?.doctorName)
        val depart = TextFormatUtils.valueOrEmpty(item?.office)
        // Visibility is set on both branches because holders are reused; a row bound earlier could
        // otherwise leave the department view hidden or shown with stale text.
        if (TextUtils.isEmpty(depart) || TextUtils.equals("无", depart)) {
            holder?.setVisible(R.id.tv_department, false)
        } else {
            holder?.setVisible(R.id.tv_department, true)
            holder?.setText(
                R.id.tv_department,
                depart
            )
        }

        // Same rule for the unit name, except that the "无" test is made on the raw value while the
        // emptiness test goes through valueOrEmpty.
        if (TextUtils.isEmpty(TextFormatUtils.valueOrEmpty(item?.unitsName)) || TextUtils.equals(
                "无", item?.unitsName
            )
        ) {
            holder?.setVisible(R.id.tv_position, false)
        } else {
            holder?.setVisible(R.id.tv_position, true)
            holder?.setText(
                R.id.tv_position,
                TextFormatUtils.valueOrEmpty(item?.unitsName)
            )
        }

        // Same show-or-hide rule for the specialty text.
        if (TextUtils.isEmpty(TextFormatUtils.valueOrEmpty(item?.good)) || TextUtils.equals(
                "无", item?.good
            )
        ) {
            holder?.setVisible(R.id.tv_good_at, false)
        } else {
            holder?.setVisible(R.id.tv_good_at, true)
            holder?.setText(
                R.id.tv_good_at,
                TextFormatUtils.valueOrEmpty(item?.good)
            )
        }

        // The non-null assertion throws if holder is null, and it is what lets the later lines use
        // holder without safe calls; the listener keeps the position captured at bind time.
        holder?.itemView!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (item != null) {
                    onItemClicks?.invoke(item, position)
                }
            }
        })

        // The literal string "null" counts as no avatar. A value containing "http" anywhere is
        // loaded as-is; any other value is appended to ApiClient.fileUrl, so "img/a.png" becomes
        // fileUrl + "img/a.png".
        if (!TextUtils.isEmpty(item?.avatarUrl) && !TextUtils.equals("null", item?.avatarUrl)) {
            if (item?.avatarUrl!!.contains("http")) {
                BarcodeUtils.loadUrlImage(
                    holder.itemView.context,
                    item.avatarUrl,
                    R.mipmap.doc_default_header,
                    holder.getView<ImageView>(R.id.iv_doctor_head)
                )
            } else {
                BarcodeUtils.loadUrlImage(
                    holder.itemView.context,
                    ApiClient.fileUrl + item.avatarUrl,
                    R.mipmap.doc_default_header,
                    holder.getView<ImageView>(R.id.iv_doctor_head)
                )
            }
        } else {
            // With no usable avatar URL, the default header image is loaded into the same
            // ImageView, replacing any image left by a reused row.
            BarcodeUtils.loadResImageWithPlaceholder(
                holder.itemView.context,
                R.mipmap.doc_default_header,
                holder.getView<ImageView>(R.id.iv_doctor_head)
            )
        }

        // Each branch below asserts item and its numSource list are non-null, so a missing list
        // throws instead of counting as zero.
        if (showNumSource) {
            var leaveCount = 0
            var todayDontCreate = false
            if (TextUtils.equals("1", sourceTime)) {
                // sourceTime picks which count is summed: "1" morning, "2" afternoon, "3" evening,
                // "4" whole day. Any other value leaves leaveCount at 0 and todayDontCreate false.
                for (scheduleBean in item?.numSource!!) {
                    // Entries whose morning count is empty, "0" or "null" are skipped; others go
                    // through toInt, so a non-numeric string throws NumberFormatException. Counts
                    // "3", "0" and "2" give leaveCount 5.
                    if (!TextUtils.isEmpty(scheduleBean.morningleavenum) && !TextUtils.equals(
                            "0",
                            scheduleBean.morningleavenum
                        ) && !TextUtils.equals("null", scheduleBean.morningleavenum)
                    ) {
                        leaveCount += scheduleBean.morningleavenum.toInt()
                        // The "不可建档" flag needs a counted entry with archive "1" whose sourcedate
                        // passes CommonUtils.isWeekend. Skipped entries never set it.
                        if (TextUtils.equals(scheduleBean.archive, "1")) {
                            if (CommonUtils.isWeekend(scheduleBean.sourcedate, "yyyy-MM-dd")) {
                                todayDontCreate = true
                            }
                        }
                    }
                }
            } else if (TextUtils.equals("2", sourceTime)) {
                // Same skipping and summing rule, applied to the afternoon count.
                for (scheduleBean in item?.numSource!!) {
                    if (!TextUtils.isEmpty(scheduleBean.afternoonleavenum) && !TextUtils.equals(
                            "0",
                            scheduleBean.afternoonleavenum
                        ) && !TextUtils.equals("null", scheduleBean.afternoonleavenum)
                    ) {
                        leaveCount += scheduleBean.afternoonleavenum.toInt()
                        if (TextUtils.equals(scheduleBean.archive, "1")) {
                            if (CommonUtils.isWeekend(scheduleBean.sourcedate, "yyyy-MM-dd")) {
                                todayDontCreate = true
                            }
                        }
                    }
                }
            } else if (TextUtils.equals("3", sourceTime)) {
                // Same rule, applied to the evening count.
                for (scheduleBean in item?.numSource!!) {
                    if (!TextUtils.isEmpty(scheduleBean.eveningleavenum) && !TextUtils.equals(
                            "0",
                            scheduleBean.eveningleavenum
                        ) && !TextUtils.equals("null", scheduleBean.eveningleavenum)
                    ) {
                        leaveCount += scheduleBean.eveningleavenum.toInt()
                        if (TextUtils.equals(scheduleBean.archive, "1")) {
                            if (CommonUtils.isWeekend(scheduleBean.sourcedate, "yyyy-MM-dd")) {
                                todayDontCreate = true
                            }
                        }
                    }
                }
            } else if (TextUtils.equals("4", sourceTime)) {
                // Same rule, applied to the whole-day count.
                for (scheduleBean in item?.numSource!!) {
                    if (!TextUtils.isEmpty(scheduleBean.dayleavenum) && !TextUtils.equals(
                            "0",
                            scheduleBean.dayleavenum
                        ) && !TextUtils.equals("null", scheduleBean.dayleavenum)
                    ) {
                        leaveCount += scheduleBean.dayleavenum.toInt()
                        if (TextUtils.equals(scheduleBean.archive, "1")) {
                            if (CommonUtils.isWeekend(scheduleBean.sourcedate, "yyyy-MM-dd")) {
                                todayDontCreate = true
                            }
                        }
                    }
                }
            }

            // Visibility is set on every bind so a reused row does not keep a "不可建档" label from a
            // previous doctor.
            holder.setVisible(R.id.tv_doc_todayst, todayDontCreate)
            if (todayDontCreate) {
                holder.setText(R.id.tv_doc_todayst, "不可建档")
            }

            holder.setVisible(R.id.leaseSource, true)
            // Both branches write the same "余N" text and differ only in style; a total of 0 shows
            // "余0" with the grey background and colour.
            if (leaveCount != 0) {
                holder.setText(
                    R.id.leaseSource,
                    "余$leaveCount"
                )
                applyLeaveStyle(holder.itemView.context,
                    holder.getView<TextView>(R.id.leaseSource), false)
            } else {
                holder.setText(
                    R.id.leaseSource,
                    "余$leaveCount"
                )
                applyLeaveStyle(holder.itemView.context,
                    holder.getView<TextView>(R.id.leaseSource), true)
            }
        } else {
            // With the badge turned off only leaseSource is hidden; tv_doc_todayst is left as the
            // layout or a previous bind set it.
            holder.setVisible(R.id.leaseSource, false)
        }
    }

    // Greys out the remaining-count label when nothing is left
    fun applyLeaveStyle(context: Context, view: TextView, noneLeft: Boolean) {
        // Background and text colour are always set as a pair, so a reused view never mixes the
        // two styles.
        if (noneLeft) {
            view.background = ContextCompat.getDrawable(context, R.drawable.bg_source_none)
            view.setTextColor(ContextCompat.getColor(context, R.color.gray))
        } else {
            view.background = ContextCompat.getDrawable(context, R.drawable.bg_source_left)
            view.setTextColor(ContextCompat.getColor(context, R.color.source_left))
        }
    }
}
