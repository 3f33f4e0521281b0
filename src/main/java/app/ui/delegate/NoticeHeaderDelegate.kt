/*
 * Binds a MessageInfoBean into item_notice_normal with a top-edge selector background.
 * isForViewType claims only position 0, so other delegates registered with the adapter have to
 * handle the rows after it. convert shows the subject and the creation time, and shows an unread
 * dot when readState is "0". It also picks an icon by noticeType and passes taps, with the bean
 * and position, to listener.
 */
package app.ui.delegate

import androidx.core.content.ContextCompat
import android.view.View
import com.dalveren.hxhapp.R
import com.dalveren.hxhapp.bean.MessageInfoBean
import com.dalveren.hxhapp.interf.OnItemClicks
import com.dalveren.hxhapp.widget.normal.ItemViewDelegate
import com.dalveren.hxhapp.widget.normal.NormalViewHolder

class NoticeHeaderDelegate(val listener: OnItemClicks<MessageInfoBean>) : ItemViewDelegate<MessageInfoBean>{

    override fun getItemViewLayoutId(): Int {
        return R.layout.item_notice_normal
    }

    override fun isForViewType(bean: MessageInfoBean?, position: Int): Boolean {
        return position == 0
    }

    override fun convert(holder: NormalViewHolder?, bean: MessageInfoBean?, position: Int) {
        holder?.itemView?.background=ContextCompat.getDrawable(holder!!.itemView.context,R.drawable.selector_ll_top_bg)
        holder!!.setText(R.id.tv_notice_title,bean?.subject)
        holder?.setText(R.id.tv_time,bean?.createDate)

        // On a null bean, readState.equals compares null with "0" and gives false, so the dot is
        // hidden.
        if (bean?.readState.equals("0")){
            holder?.setVisible(R.id.circle_tip,true)
        }else{
            holder?.setVisible(R.id.circle_tip,false)
        }

        // noticeType values other than "3" to "6", and null, set no icon, so the view keeps
        // whatever icon it already holds.
        when(bean?.noticeType){
        // icon by notice type
            "3"->{
                holder?.setImageResource(R.id.tv_notice_icon, R.mipmap.message_doctor_rep)
            }
            "4"->{
                holder?.setImageResource(R.id.tv_notice_icon, R.mipmap.session)
            }
            "5"->{
                holder?.setImageResource(R.id.tv_notice_icon, R.mipmap.message_urgent)
            }
            "6"->{
                holder?.setImageResource(R.id.tv_notice_icon, R.mipmap.med_rep)
            }
        }

        holder?.itemView?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // Taps on a row bound with a null bean are not reported.
                bean?.let {
                    listener.invoke(bean, position )
                }

            }
        })

    }
}
