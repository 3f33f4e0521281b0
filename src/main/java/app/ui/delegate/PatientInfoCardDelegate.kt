/*
 * Binds one patient card with a name, a gender icon and a birth date. Depending on showAlternate,
 * the card also shows either an alternate icon or an alternate text button. The text button calls
 * operate and a tap on the whole card calls invoke; both may pass a null bean.
 */
package app.ui.delegate

import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import com.dalveren.hxhapp.R
import com.dalveren.hxhapp.bean.PatientInfoCarBean
import com.dalveren.hxhapp.interf.OnItemClicks2
import com.dalveren.hxhapp.widget.normal.ItemViewDelegate
import com.dalveren.hxhapp.widget.normal.NormalViewHolder

class PatientInfoCardDelegate(private val clickListener: OnItemClicks2<PatientInfoCarBean>?,val showAlternate: Boolean ) : ItemViewDelegate<PatientInfoCarBean> {


    override fun convert(holder: NormalViewHolder?, bean: PatientInfoCarBean?, position: Int) {
        if (showAlternate) {
            holder?.setVisible(R.id.iv_alternate, true)
            holder?.setVisible(R.id.tv_alternate, false)
            // The first bind stores the icon's layout drawable in a tag on the view, and later
            // binds restore it. This undoes the write icon that an earlier card tap may have set
            // on this recycled view.
            holder?.itemView?.findViewById<ImageView>(R.id.iv_alternate)?.let { icon ->
                val layoutIcon = icon.getTag(R.id.iv_alternate) as? Array<*> ?: arrayOf(icon.drawable).also { icon.setTag(R.id.iv_alternate, it) }
                icon.setImageDrawable(layoutIcon[0] as Drawable?)
            }
        } else {
            holder?.setVisible(R.id.iv_alternate, false)
            holder?.setVisible(R.id.tv_alternate, true)
        }
        holder?.setVisible(R.id.iv_default, true)
        holder?.setText(R.id.tv_name, bean?.patientName)
        // Only the exact value female selects the female icon; null or any other value shows the
        // male icon.
        holder?.setImageResource(R.id.iv_default, if (TextUtils.equals("female", bean?.patientGender)) R.mipmap.ic_female else R.mipmap.ic_male)
        // A null birthday leaves only the label prefix.
        holder?.setText(R.id.tv_identify_card, "出生日期：" + if (bean?.patientBirthday != null) bean?.patientBirthday else "")
        holder?.setOnClickListener(R.id.tv_alternate, View.OnClickListener { view -> clickListener?.operate(bean, position) })
        holder?.itemView?.setOnClickListener(View.OnClickListener {
            if (showAlternate) {
                holder?.setImageResource(R.id.iv_alternate, R.mipmap.ic_write)
            }
            clickListener?.invoke(bean, position)
        })
    }

    override fun getItemViewLayoutId(): Int = R.layout.layout_item_patient_info

    override fun isForViewType(bean: PatientInfoCarBean?, position: Int): Boolean = bean?.isAddFlag == 0

}
