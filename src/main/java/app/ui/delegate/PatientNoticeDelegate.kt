/*
 * Binds one patient notice row from a PationtNoticeItem: patient name and amount, a two-line
 * category label chosen by type (and, for clinic items, by clinicStatus), and a pay-state badge
 * chosen by payStatus. Because rows are recycled, the label's original background is captured on
 * first bind and restored on each later bind, so a clinic background from one item does not carry
 * into the next. Tapping the row calls the listener's invoke, and tapping the badge calls its
 * operate.
 */
package app.ui.delegate

import android.graphics.drawable.Drawable
import android.view.View
import androidx.core.content.ContextCompat
import app.util.DateUtils
import com.dalveren.hxhapp.R
import com.dalveren.hxhapp.bean.PationtNoticeItem
import com.dalveren.hxhapp.interf.ForbidClickListener
import com.dalveren.hxhapp.interf.OnItemClicks2
import com.dalveren.hxhapp.widget.normal.ItemViewDelegate
import com.dalveren.hxhapp.widget.normal.NormalViewHolder

class PatientNoticeDelegate(val clickListener: OnItemClicks2<PationtNoticeItem>?): ItemViewDelegate<PationtNoticeItem> {
    override fun getItemViewLayoutId(): Int {
        return R.layout.item_patient_notice
    }

    override fun isForViewType(item: PationtNoticeItem?, position: Int): Boolean {
        return true
    }

    override fun convert(holder: NormalViewHolder?, item: PationtNoticeItem?, position: Int) {
        holder?.setText(R.id.tv_question,"就诊人："+item?.patName)
        holder?.setText(R.id.tv_pay,"¥"+item?.amtSum)

        // This must run before the type switch below, which may set a new label background;
        // restoring afterwards would undo the clinic backgrounds.
        restoreLabelBackground(holder)
        // Types "1" and "2" pick fixed labels; any other value, null included, falls into the
        // clinic branch.
        when(item?.type){
            "1"->{//预约挂号
                holder?.setText(R.id.tv_time_or_result,"预约\n挂号")
                holder?.setText(R.id.tv_name,item?.doctorName+"-"+item.dept)
            }
            "2"->{//检查报告
                holder?.setText(R.id.tv_time_or_result,"检查\n报告")
                holder?.setText(R.id.tv_name,item?.reportName)
            }
            else->{//门急诊
                when(item?.clinicStatus){
                    "1"->{//未缴费
                        holder?.setText(R.id.tv_time_or_result,"门诊\n缴费")
                        holder?.setBackgroundRes(R.id.tv_time_or_result,R.drawable.icon_clinic_back)
                    }
                    "2"->{//未取药
                        holder?.setText(R.id.tv_time_or_result,"院外\n取药")
                        holder?.setBackgroundRes(R.id.tv_time_or_result,R.drawable.icon_out_back)
                    }
                }
                // The clinic date goes to DateUtils.formatDate with a full timestamp pattern as
                // input and a date-only pattern as output.
                holder?.setText(R.id.tv_name,"时间："+DateUtils.formatDate(item?.clinicDate,"yyyy-MM-dd HH:mm:ss","yyyy-MM-dd"))
            }
        }

        when(item?.payStatus){
            "0"->{//未缴费
                holder?.setBackgroundRes(R.id.tv_pay_state,R.drawable.icon_payed_back)
                holder?.setVisible(R.id.tv_pay_state,true)
                holder?.setText(R.id.tv_pay_state,"立即支付")
                holder?.setTextColor(R.id.tv_pay,ContextCompat.getColor(holder.itemView.context, R.color.color_red_e62828))

            }
            "1"->{//已支付
                holder?.setVisible(R.id.tv_pay_state,false)
                holder?.setTextColor(R.id.tv_pay,ContextCompat.getColor(holder.itemView.context, R.color.color_c5c5c5))
            }
            "2"->{//已退款
                holder?.setBackgroundRes(R.id.tv_pay_state,R.drawable.icon_refunded_back)
                holder?.setVisible(R.id.tv_pay_state,true)
                holder?.setText(R.id.tv_pay_state,"已退款")
                holder?.setTextColor(R.id.tv_pay,ContextCompat.getColor(holder.itemView.context, R.color.color_red_e62828))
            }
           "4"->{//已失效
               holder?.setBackgroundRes(R.id.tv_pay_state,R.drawable.icon_refunded_back)
               holder?.setVisible(R.id.tv_pay_state,true)
               holder?.setText(R.id.tv_pay_state,"已失效")
               holder?.setTextColor(R.id.tv_pay,ContextCompat.getColor(holder.itemView.context, R.color.color_red_e62828))
           }
        }

        holder?.itemView?.setOnClickListener(object : ForbidClickListener() {
            override fun forbidClick(view: View?) {
                clickListener?.invoke(item!!,position)
            }
        })

        // The badge gets its own listener calling operate rather than invoke, so a badge tap is
        // reported differently from a row tap.
        holder?.setOnClickListener(R.id.tv_pay_state,object : ForbidClickListener() {
            override fun forbidClick(view: View?) {
                clickListener?.operate(item!!,position)
            }
        })
    }

    /**
     * Uses a view tag keyed by R.id.tv_time_or_result to hold the original background. The first
     * call stores the background's ConstantState, or false when there is none, and leaves the view
     * unchanged. Later calls set a fresh drawable built from that state, and a stored false gives
     * a null background because the as? cast yields null.
     */
    private fun restoreLabelBackground(holder: NormalViewHolder?) {
        val label = holder?.itemView?.findViewById<View>(R.id.tv_time_or_result) ?: return
        val saved = label.getTag(R.id.tv_time_or_result)
        if (saved == null) {
            label.setTag(R.id.tv_time_or_result, label.background?.constantState ?: false)
            return
        }
        label.background = (saved as? Drawable.ConstantState)?.newDrawable(label.resources)
    }
}
