/*
 * Binds one doctor card in a multi-type list. It claims every bean and fills each field with a
 * fallback when data is missing: the avatar, name, office, hospital, score, consult count, reply
 * figure and speciality. For each of the three consultation kinds it shows either a formatted
 * price or a not-yet-available state. Every branch sets text, colour and icon together, so a
 * recycled card never keeps values from its previous doctor. A tap on the whole card reports the
 * bean and its position.
 */
package app.ui.delegate

import android.text.TextUtils
import android.view.View
import app.clinic.net.ApiClient
import app.util.BarcodeUtils
import app.util.TextFormatUtils
import com.dalveren.hxhapp.R
import com.dalveren.hxhapp.bean.docInfoBean
import com.dalveren.hxhapp.interf.OnItemClicks
import com.dalveren.hxhapp.widget.normal.ItemViewDelegate
import com.dalveren.hxhapp.widget.normal.NormalViewHolder

/**
 * 医生信息列表 item
 */
class DoctorItemDelegate(val listener: OnItemClicks<docInfoBean>?) :
    ItemViewDelegate<docInfoBean> {
    override fun getItemViewLayoutId(): Int = R.layout.item_doctor_layout

    /**
     * Returning true unconditionally makes this delegate match every item offered to it.
     */
    override fun isForViewType(bean: docInfoBean?, viewType: Int): Boolean = true

    override fun convert(holder: NormalViewHolder?, bean: docInfoBean?, position: Int) {
        // The first row uses a different background drawable from all the rows after it.
        if (position == 0) {
            holder?.itemView?.setBackgroundResource(R.drawable.draw_1_r8)
        } else {
            holder?.itemView?.setBackgroundResource(R.drawable.draw_ffffff_r8)
        }
        // A URL containing "http" anywhere is used as is. Any other non-empty path is appended to
        // ApiClient.fileUrl, so "a/b.jpg" becomes fileUrl + "a/b.jpg". A null bean or an empty URL
        // falls through to the default avatar resource.
        if (bean != null && !TextUtils.isEmpty(bean.avatarUrl) && bean.avatarUrl.contains("http")) {
            BarcodeUtils.loadUrlImage(
                holder?.itemView?.context,
                bean.avatarUrl,
                R.drawable.ease_default_avatar,
                holder?.getView(R.id.item_img)
            )
        } else if (bean != null && !TextUtils.isEmpty(bean.avatarUrl)) {
            BarcodeUtils.loadUrlImage(
                holder?.itemView?.context,
                ApiClient.fileUrl + bean.avatarUrl,
                R.drawable.ease_default_avatar,
                holder?.getView(R.id.item_img)
            )
        } else {
            holder?.setImageResource(R.id.item_img, R.drawable.ease_default_avatar)
        }
        //姓名
        holder?.setText(R.id.item_name, bean?.doctorName ?: "")
        //科室
        if (TextUtils.equals(bean?.office, "无")) {
            holder?.setText(R.id.item_office, "")
        } else {
            holder?.setText(R.id.item_office, bean?.office ?: "")
        }

        //医院
        holder?.setText(R.id.item_hospital, bean?.hospitalName ?: "")
        //评分
        holder?.setText(R.id.item_rp, "评分: " + (bean?.avgScore ?: "5.0") + "分")
        //问诊量
        holder?.setText(R.id.item_p, "问诊量: " + (bean?.advisoryCount ?: "0"))
        //回复
        holder?.setText(R.id.item_r, "平均回复: " + (bean?.avgReply ?: "0"))
        //擅长
        holder?.setText(R.id.item_il, "擅长: ${bean?.good ?: "暂无数据"}")
        //图文
        if (bean != null && bean.zxTw == "1" && !TextUtils.isEmpty(bean.twPrice)) {
            holder?.setText(R.id.tv_tw, "${TextFormatUtils.formatTwoDecimals(bean.twPrice)}元")
            holder?.setTextColorRes(R.id.tv_tw, R.color.color_fe5f52)
            holder?.setImageResource(R.id.imge_tw, R.mipmap.icon_image)
        } else {
            holder?.setText(R.id.tv_tw, "暂未开通")
            holder?.setTextColorRes(R.id.tv_tw, R.color.color_a2a6ad)
            holder?.setImageResource(R.id.imge_tw, R.mipmap.icon_image_hui)
        }
        //语音
        if (bean != null && bean.zxAudio == "1" && !TextUtils.isEmpty(bean.audioPrice)) {
            holder?.setText(R.id.tv_length, "${TextFormatUtils.formatTwoDecimals(bean.audioPrice)}元")
            holder?.setTextColorRes(R.id.tv_length, R.color.color_fe5f52)
            holder?.setImageResource(R.id.imge_length, R.mipmap.icon_length)
        } else {
            holder?.setText(R.id.tv_length, "暂未开通")
            holder?.setTextColorRes(R.id.tv_length, R.color.color_a2a6ad)
            holder?.setImageResource(R.id.imge_length, R.mipmap.icon_length_hui)
        }
        //视频
        if (bean != null && bean.zxVideo == "1" && !TextUtils.isEmpty(bean.videoPrice)) {
            holder?.setText(R.id.tv_video, "${TextFormatUtils.formatTwoDecimals(bean.videoPrice)}元")
            holder?.setTextColorRes(R.id.tv_video, R.color.color_fe5f52)
            holder?.setImageResource(R.id.imge_video, R.mipmap.icon_video)
        } else {
            holder?.setText(R.id.tv_video, "暂未开通")
            holder?.setTextColorRes(R.id.tv_video, R.color.color_a2a6ad)
            holder?.setImageResource(R.id.imge_video, R.mipmap.icon_video_hui)
        }

        holder?.itemView?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The bean and position are those captured when the row was bound.
                listener?.invoke(bean!!, position)
            }
        })
    }
}
