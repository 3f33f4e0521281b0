/*
 * Renders every CheckMedicInfosModle as an item_medicine_info2 row, showing the description with
 * its quantity and the amount with a currency sign.
 */
package app.ui.delegate

import com.dalveren.hxhapp.R
import com.dalveren.hxhapp.bean.CheckMedicInfosModle
import com.dalveren.hxhapp.widget.normal.ItemViewDelegate
import com.dalveren.hxhapp.widget.normal.NormalViewHolder

class MedicineInfoDelegate2 : ItemViewDelegate<CheckMedicInfosModle>{

    override fun getItemViewLayoutId(): Int {
        return R.layout.item_medicine_info2
    }

    override fun isForViewType(modle: CheckMedicInfosModle?, position: Int): Boolean {
        return true
    }

    override fun convert(holder: NormalViewHolder?, modle: CheckMedicInfosModle?, position: Int) {
        // There is no space between the x and the quantity: description A with qty 2 shows "A x2",
        // and a null model shows "null xnull".
        holder?.setText(R.id.tv_name,modle?.arcmiDesc+" x"+modle?.qty)
        holder?.setText(R.id.tv_value,'\u00A5'.toString()+modle?.amt)
    }
}
