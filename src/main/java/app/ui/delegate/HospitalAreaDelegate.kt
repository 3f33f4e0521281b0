/*
 * Binds an ItemHospitalArea into an item_hospital_area row with its logo, name, phone, emailCode
 * and address, then picks one of three layouts by module and areaName. Rows whose module is
 * unitsCategory show the tip and arrow and report a whole-row tap through invoke. The area named
 * by the literal checked below shows one details label and also taps through invoke. Every other
 * row gets two buttons wired to operate and operate2.
 */
package app.ui.delegate

import android.text.TextUtils
import android.view.View
import android.widget.TextView
import app.util.BarcodeUtils
import com.dalveren.hxhapp.R
import com.dalveren.hxhapp.bean.ItemHospitalArea
import com.dalveren.hxhapp.interf.OnItemClicks3
import com.dalveren.hxhapp.widget.normal.ItemViewDelegate
import com.dalveren.hxhapp.widget.normal.NormalViewHolder

/**
 * 院区
 * ItemHospitalArea
 */
class HospitalAreaDelegate(val clicks: OnItemClicks3<ItemHospitalArea>?) : ItemViewDelegate<ItemHospitalArea> {
    override fun convert(holder: NormalViewHolder?, item: ItemHospitalArea?, position: Int) {
        val context = holder?.itemView?.context
        val url = item?.logoImage?.miniImageUrl

        // The logo URL is the mini image URL expanded by fullUrl, and default_image is passed as
        // the default resource.
        BarcodeUtils.loadUrlImageTransformed(context, BarcodeUtils.fullUrl(url), R.drawable.default_image, holder?.getView(R.id.iv_logo), 1)

        holder?.setText(R.id.item_text, item?.areaName)
        holder?.setText(R.id.tv_tipString, "进入院区")
        holder?.setText(R.id.tv_phone, item?.contactPhone)
        holder?.setText(R.id.tv_inviteCode1, item?.emailCode)
        holder?.setText(R.id.tv_address, item?.address)

        // Each branch sets the visibility of tv_tipString, iv_next, tv_contact and tv_inviteCode
        // itself, so a holder bound earlier in another branch does not keep stale views.
        if (TextUtils.equals("unitsCategory", item?.module)) {
            holder?.setVisible(R.id.tv_tipString, true)
            holder?.setVisible(R.id.iv_next, true)
            holder?.setVisible(R.id.tv_contact, false)
            holder?.setVisible(R.id.tv_inviteCode, false)
            holder?.itemView?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    clicks?.invoke(item!!, position)
                }
            })
        } else {
            holder?.setVisible(R.id.tv_tipString, false)
            holder?.setVisible(R.id.iv_next, false)
            if (TextUtils.equals("卓越儿保", item?.areaName)) {
                holder?.setVisible(R.id.tv_contact, true)
                val v= holder?.getView<TextView>(R.id.tv_inviteCode)
                // INVISIBLE hides the code label but keeps its space in the layout.
                v?.visibility = View.INVISIBLE

                holder?.setText(R.id.tv_contact, "了解详情")
                holder?.itemView?.setOnClickListener(object : View.OnClickListener{
                    override fun onClick(v: View?) {
                        clicks?.invoke(item!!, position)
                    }
                })
            } else {
                // All other rows show two label buttons: tv_contact calls operate and
                // tv_inviteCode calls operate2. The row-level listener is cleared in this branch.
                holder?.itemView?.setOnClickListener(null)
                holder?.setVisible(R.id.tv_contact, true)
                holder?.setVisible(R.id.tv_inviteCode, true)

                holder?.setText(R.id.tv_contact, "天府院区")
                holder?.setText(R.id.tv_inviteCode, "锦江院区")
                holder?.setOnClickListener(R.id.tv_contact, object : View.OnClickListener{
                    override fun onClick(v: View?) {
                        clicks?.operate(item!!, position)
                    }
                })
                holder?.setOnClickListener(R.id.tv_inviteCode, object : View.OnClickListener{
                    override fun onClick(v: View?) {
                        clicks?.operate2(item!!, position)
                    }
                })
            }
        }
    }

    override fun isForViewType(item: ItemHospitalArea?, position: Int): Boolean {
        // Every area uses this row type, null included.
        return true
    }

    override fun getItemViewLayoutId(): Int {
        return R.layout.item_hospital_area
    }
}
