/*
 * Fills a medicine row with name, specification, unit and usage. Each missing field becomes an
 * empty string, so a recycled row never keeps the previous medicine's text. Rows get no click
 * handling, and every item uses one layout.
 */
package app.ui.delegate

import com.dalveren.hxhapp.R
import com.dalveren.hxhapp.bean.CheckMedicInfosModle
import com.dalveren.hxhapp.interf.OnItemClicks
import com.dalveren.hxhapp.widget.normal.ItemViewDelegate
import com.dalveren.hxhapp.widget.normal.NormalViewHolder

class MedicineInfoDelegate(val clickListener: OnItemClicks<CheckMedicInfosModle>?) : ItemViewDelegate<CheckMedicInfosModle> {
    override fun convert(holder: NormalViewHolder?, modle: CheckMedicInfosModle?, position: Int) {
        holder?.setText(R.id.tv_drug_name,(modle?.arcmiDesc?:""))
        holder?.setText(R.id.tv_drug_norm,(modle?.specification?:""))
        holder?.setText(R.id.tv_drug_unit,(modle?.drugUnit?:""))
        holder?.setText(R.id.tv_drug_usage,(modle?.usage?:""))
    }

    override fun isForViewType(modle: CheckMedicInfosModle?, position: Int) = true

    override fun getItemViewLayoutId() = R.layout.item_medicine_tmp

}
