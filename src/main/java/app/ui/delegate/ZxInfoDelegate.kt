/*
 * Binds one consultation-record row: its creation time, a status badge chosen by session state, a
 * title and avatar chosen by consultation type, and a click handler on the whole row. Session
 * state and type are matched as strings. Unmatched values fall through to else branches, which
 * hide the badge or show a plain doctor title with the disease text. Avatars load through
 * BarcodeUtils.loadUrlImage, with a placeholder drawable that differs per type branch.
 */
package app.ui.delegate

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import androidx.core.content.ContextCompat
import app.clinic.net.ApiClient
import app.util.CommonUtils
import app.util.BarcodeUtils
import app.util.TextFormatUtils
import com.dalveren.hxhapp.R
import com.dalveren.hxhapp.bean.ZxInfoFromPatientBean
import com.dalveren.hxhapp.interf.OnItemClicks
import com.dalveren.hxhapp.widget.normal.ItemViewDelegate
import com.dalveren.hxhapp.widget.normal.NormalViewHolder

/**
 * isForViewType returns true for any bean and position, so this delegate accepts every item
 * offered to it.
 */
class ZxInfoDelegate(val clickListener: OnItemClicks<ZxInfoFromPatientBean>?) : ItemViewDelegate<ZxInfoFromPatientBean> {
    override fun isForViewType(bean: ZxInfoFromPatientBean?, position: Int): Boolean {
        return true
    }

    override fun getItemViewLayoutId(): Int {
        return R.layout.item_zx_for_patient
    }

    override fun convert(holder: NormalViewHolder?, bean: ZxInfoFromPatientBean?, position: Int) {
        // A null bean binds nothing, so a reused holder keeps whatever it showed before.
        if (bean != null) {
            holder?.itemView?.background = ContextCompat.getDrawable(holder?.itemView?.context!!, R.drawable.shape_bg_bottom_round6)
            // The creation time is reformatted to drop the seconds field. The else branch of the
            // type switch later overwrites this same view with the disease text.
            holder?.setText(R.id.tv_reserve_num, CommonUtils.formatDate(bean?.getCreateDate(), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm"))
            holder?.setVisible(R.id.view_line, false)
            // White text is set once for every badge state, and only the background varies per
            // state.
            holder?.setTextColorRes(R.id.leaseSource, R.color.white)
            // State "0" gets a green badge and "1" or "2" a gray one, while any other value,
            // including null, hides the badge.
            when (bean?.getSessionState()) {
                "0" -> {
                    holder?.setBackgroundRes(R.id.leaseSource, R.drawable.shape_bg_green_r5)
                    holder?.setVisible(R.id.leaseSource, true)
                    holder?.setText(R.id.leaseSource, "进行中")
                }

                "1" -> {
                    holder?.setBackgroundRes(R.id.leaseSource, R.drawable.shape_bg_gray_r5)
                    holder?.setVisible(R.id.leaseSource, true)
                    holder?.setText(R.id.leaseSource, "已结束")
                }

                "2" -> {
                    holder?.setBackgroundRes(R.id.leaseSource, R.drawable.shape_bg_gray_r5)
                    holder?.setVisible(R.id.leaseSource, true)
                    holder?.setText(R.id.leaseSource, "无效咨询")
                }

                else -> {
                    holder?.setVisible(R.id.leaseSource, false)
                }
            }

            when (bean.getZxType()) {

                "330" -> {
                    // The unit name is appended after "/" only when non-empty. For example, doctor
                    // "A" with unit "B" gives "快速咨询：A/B", and with no unit gives "快速咨询：A".
                    holder?.setText(R.id.tv_doctor, "快速咨询：" + TextFormatUtils.valueOrEmpty(bean.getDoctorName()) + (if (!TextUtils.isEmpty(bean.getUnitsName()))
                        "/" + bean.getUnitsName() else ""))
                    BarcodeUtils.loadUrlImage(holder?.itemView?.context!!, bean.getAvatarUrl(), R.drawable.zxgl_docicon, holder.getView<ImageView>(R.id.civ_avatar))
                }

                "300", "310", "320" -> {
                    holder?.setText(R.id.tv_doctor, "在线咨询：" + bean.getDoctorName() + " " + TextFormatUtils.valueOrEmpty(bean.getOffice()) + (if (!TextUtils.isEmpty(TextFormatUtils.valueOrEmpty(bean.getUnitsName())))
                        "/" + bean.getUnitsName() else ""))
                    BarcodeUtils.loadUrlImage(holder?.itemView?.context!!, bean.getAvatarUrl(), R.drawable.portrait, holder.getView<ImageView>(R.id.civ_avatar))
                }

                else -> {
                    holder?.setText(R.id.tv_doctor, bean.getDoctorName() + "    " + (bean.getOffice() ?: ""))
                    // Rows of an unlisted type show the disease in the field that otherwise holds
                    // the creation time.
                    holder?.setText(R.id.tv_reserve_num, bean.getDisease() ?: "")
                    // Relative avatar paths are resolved against the file server
                    if (!TextUtils.isEmpty(bean.getAvatarUrl()) && bean.getAvatarUrl().startsWith("http")) {
                        BarcodeUtils.loadUrlImage(holder?.itemView?.context!!, bean.getAvatarUrl(), R.drawable.default_doc_1, holder.getView<ImageView>(R.id.civ_avatar))
                    } else {
                        // Avatar URLs not starting with "http" are prefixed with
                        // ApiClient.fileUrl, so "img/a.png" becomes fileUrl followed by
                        // "img/a.png".
                        BarcodeUtils.loadUrlImage(holder?.itemView?.context!!, ApiClient.fileUrl + bean.getAvatarUrl(), R.drawable.default_doc_1, holder.getView<ImageView>(R.id.civ_avatar))
                    }
                }
            }
            // Here the whole row is clickable. The listener is replaced on every bind, so it
            // always reports the bean and position of the current binding.
            holder?.itemView?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    clickListener?.invoke(bean!!, position)
                }
            })
        }
    }


}
