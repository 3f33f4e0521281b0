/*
 * Renders the add-patient entry of a patient card list. Its title text comes from the string
 * resource passed to the constructor and is drawn in white at 12sp.
 */
package app.ui.delegate

import android.util.TypedValue
import android.widget.TextView
import com.dalveren.hxhapp.R
import com.dalveren.hxhapp.bean.PatientInfoCarBean
import com.dalveren.hxhapp.interf.OnItemClicks2
import com.dalveren.hxhapp.widget.normal.ItemViewDelegate
import com.dalveren.hxhapp.widget.normal.NormalViewHolder

class PatientAddCardDelegate(private val clickListener: OnItemClicks2<PatientInfoCarBean>?, private val textResId: Int) : ItemViewDelegate<PatientInfoCarBean> {

    override fun convert(holder: NormalViewHolder?, bean: PatientInfoCarBean?, position: Int) {
        holder?.setText(R.id.tv_title, holder.itemView.context.getString(textResId))
        holder?.setTextColorRes(R.id.tv_title, R.color.white)
        holder?.getView<TextView>(R.id.tv_title)?.setTextSize(TypedValue.COMPLEX_UNIT_SP,12f)
    }

    override fun getItemViewLayoutId(): Int = R.layout.layout_item_patient_add

    /**
     * Matches beans flagged 1, while PatientInfoCardDelegate takes 0; a null bean or any other
     * flag value matches neither delegate.
     */
    override fun isForViewType(bean: PatientInfoCarBean?, position: Int): Boolean = bean?.isAddFlag == 1
}
