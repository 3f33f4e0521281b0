/*
 * Binds one YuyueListBean booking record into a list row. Its module string ("yc", "referral",
 * "dna", "ultrasound") picks the icon, title text and date format. It then maps the record's
 * status fields to a Chinese status label. Every branch works on views already reset at the top of
 * convert, so any module or status not matched leaves the row blank rather than showing stale text
 * from a recycled row. Row clicks and clicks on the cancel text are both passed to the listener,
 * through invoke and operate respectively.
 */
package app.ui.delegate

import android.view.View
import app.util.CommonUtils
import com.dalveren.hxhapp.R
import com.dalveren.hxhapp.bean.YuyueListBean
import com.dalveren.hxhapp.interf.OnItemClicks2
import com.dalveren.hxhapp.widget.normal.ItemViewDelegate
import com.dalveren.hxhapp.widget.normal.NormalViewHolder

class YuyueItemDelegate(val listener : OnItemClicks2<YuyueListBean>?) : ItemViewDelegate<YuyueListBean> {
    override fun convert(
        holder: NormalViewHolder?,
        item: YuyueListBean?,
        position: Int
    ) {
        // Rows are recycled, so cancel, favOrder and status are reset before the module branch decides
        // what to show. Nothing below makes layout_action visible again.
        holder?.setVisible(R.id.layout_action,false)
        holder?.setVisible(R.id.tv_cancel,false)
        holder?.setText(R.id.tv_favOrder,"")
        holder?.setText(R.id.tv_status,"")
        // Icon, title, date and status text depend on the booking module
        when(item?.module){
            "yc" -> {
                holder?.setImageResource(R.id.iv_logo,R.mipmap.icon_yuyue1)
                holder?.setText(R.id.tv_reservationDetail,"羊水穿刺预约")
                // For "yc", yuyueDate is shown as it is, with no reformatting. Only status "1"
                // offers a cancel action.
                holder?.setText(R.id.tv_createDate,item.yuyueDate)
                // Status values other than "1" and "2" leave tv_status empty.
                when(item.status){
                    "1" -> {
                        holder?.setText(R.id.tv_status,"预约成功")
                        holder?.setVisible(R.id.tv_cancel,true)
                        holder?.setText(R.id.tv_cancel,"取消预约")
                    }
                    "2" -> {
                        holder?.setText(R.id.tv_status,"已取消")
                        holder?.setVisible(R.id.tv_cancel,false)
                        holder?.setVisible(R.id.layout_action,false)
                    }
                }
            }

            "referral" -> {
                holder?.setImageResource(R.id.iv_logo,R.mipmap.icon_yuyue2)
                holder?.setText(R.id.tv_reservationDetail,"特定遗传病转诊")
                // For referrals, createDate is first shown as "yyyy-MM-dd HH:mm". It is
                // overwritten with the booked date and time only when the booking is neither
                // cancelled nor in reservationStatus "0" or "2".
                holder?.setText(R.id.tv_createDate, CommonUtils.formatDate(item.createDate
                    ,"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm"))
                // cancelStatus "1" takes priority over reservationStatus and status, so a
                // cancelled referral always reads "已取消".
                if (item.cancelStatus == "1"){
                    holder?.setText(R.id.tv_status,"已取消")
                    holder?.setVisible(R.id.tv_cancel,false)
                    holder?.setVisible(R.id.layout_action,false)
                }else{
                    if (item.reservationStatus == "0"){
                        holder?.setText(R.id.tv_status,"未预约")
                        holder?.setVisible(R.id.tv_cancel,false)
                        holder?.setVisible(R.id.layout_action,false)
                    }else if (item.reservationStatus == "2"){
                        holder?.setText(R.id.tv_status,"预约失败")
                        holder?.setVisible(R.id.tv_cancel,false)
                        holder?.setVisible(R.id.layout_action,false)
                    }else{
                        // The booked time is cut from "HH:mm:ss" to "HH:mm" and joined to
                        // yuyueDate with a space, so "14:30:00" is shown after the date as
                        // "14:30".
                        holder?.setText(R.id.tv_createDate, item.yuyueDate + " " + CommonUtils.formatDate(item.yuyueTime
                            , "HH:mm:ss", "HH:mm"))
                        when(item.status){
                            "0" -> {
                                holder?.setText(R.id.tv_status,"未处理")
                                holder?.setVisible(R.id.tv_cancel,false)
                                holder?.setVisible(R.id.layout_action,false)
                            }
                            "1" -> {
                                // This generic "已处理" label is then replaced when processResult is
                                // "0" or "1". It stays only for other processResult values.
                                holder?.setText(R.id.tv_status,"已处理")
                                holder?.setVisible(R.id.tv_cancel,false)
                                holder?.setVisible(R.id.layout_action,false)
                                if (item.processResult == "0"){
                                    holder?.setText(R.id.tv_status,"拒绝转诊")
                                }else if(item.processResult == "1") {
                                    holder?.setText(R.id.tv_status,"同意转诊")
                                }
                            }
                        }

                    }

                }
            }
            "dna" -> {
                holder?.setImageResource(R.id.iv_logo,R.mipmap.icon_yuyue3)
                holder?.setText(R.id.tv_reservationDetail,"无创DNA预约")
                // dayPart codes map to morning, afternoon or evening labels. An unknown code gives
                // an empty label, which leaves a trailing space after the date.
                val time = when(item.dayPart){
                    "pm" -> "下午"
                    "nt" -> "晚上"
                    "am" -> "上午"
                    else -> ""
                }
                holder?.setText(R.id.tv_createDate,item.yuyueDate + " " + time)
                when(item.status){
                    "1" -> {
                        holder?.setText(R.id.tv_status,"预约成功")
                        holder?.setVisible(R.id.tv_cancel,true)
                        holder?.setText(R.id.tv_cancel,"取消预约")
                    }
                    "2" -> {
                        holder?.setText(R.id.tv_status,"已取消")
                        holder?.setVisible(R.id.tv_cancel,false)
                        holder?.setVisible(R.id.layout_action,false)
                    }
                }
            }
            "ultrasound" -> {
                // For "ultrasound", the icon is the same as for "dna", and the flow mirrors
                // "referral". The differences are that status "1"/"2" map to "接收转诊"/"拒绝转诊" and
                // that processResult goes to tv_favOrder instead of tv_status.
                holder?.setImageResource(R.id.iv_logo,R.mipmap.icon_yuyue3)
                holder?.setText(R.id.tv_reservationDetail,"无创DNA转诊")
                holder?.setText(R.id.tv_createDate, CommonUtils.formatDate(item.createDate
                    ,"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm"))
                if (item.cancelStatus == "1"){
                    holder?.setText(R.id.tv_status,"已取消")
                    holder?.setVisible(R.id.tv_cancel,false)
                    holder?.setVisible(R.id.layout_action,false)
                }else{
                    if (item.reservationStatus == "0"){
                        holder?.setText(R.id.tv_status,"未预约")
                        holder?.setVisible(R.id.tv_cancel,false)
                        holder?.setVisible(R.id.layout_action,false)
                    }else if (item.reservationStatus == "2"){
                        holder?.setText(R.id.tv_status,"预约失败")
                        holder?.setVisible(R.id.tv_cancel,false)
                        holder?.setVisible(R.id.layout_action,false)
                    }else{
                        holder?.setText(R.id.tv_createDate, item.yuyueDate + " " + CommonUtils.formatDate(item.yuyueTime
                            , "HH:mm:ss", "HH:mm"))
                        when(item.status){
                            "0" -> {
                                holder?.setText(R.id.tv_status,"未处理")
                                holder?.setVisible(R.id.tv_cancel,false)
                                holder?.setVisible(R.id.layout_action,false)
                            }
                            "1" -> {
                                holder?.setText(R.id.tv_status,"接收转诊")
                                holder?.setVisible(R.id.tv_cancel,false)
                                holder?.setVisible(R.id.layout_action,false)
                            }
                            "2" -> {
                                holder?.setText(R.id.tv_status,"拒绝转诊")
                                holder?.setVisible(R.id.tv_cancel,false)
                                holder?.setVisible(R.id.layout_action,false)
                            }
                        }
                        // This check sits outside the status switch, so tv_favOrder is filled for
                        // any status once the booking is reserved and not cancelled.
                        if (item.processResult == "0"){
                            holder?.setText(R.id.tv_favOrder,"拒绝转诊")
                        }else if(item.processResult == "1"){
                            holder?.setText(R.id.tv_favOrder,"同意转诊")
                        }

                    }

                }
            }
        }
        // Both listeners are set on every bind, so a recycled row always reports its current item
        // and position.
        holder?.itemView?.setOnClickListener {
            listener?.invoke(item!!,position)
        }
        // tv_cancel is only made visible for "yc" and "dna" rows with status "1", so this operate
        // callback can only fire from those rows.
        holder?.setOnClickListener(R.id.tv_cancel, View.OnClickListener {
            listener?.operate(item!!,position)
        })
    }

    /**
     * It accepts every item, so all modules share this one layout.
     */
    override fun isForViewType(item: YuyueListBean?, position: Int)
            = true

    override fun getItemViewLayoutId()
            = R.layout.layout_medicines_item

}
