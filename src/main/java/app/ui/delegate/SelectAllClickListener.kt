/*
 * Toggles selection of a location's items whose doing is "0". If any of them already has isCheck
 * "1", all of them are set to "0"; otherwise all are set to "1". For example, isCheck ["1","0"]
 * becomes ["0","0"]. Other items stay unchanged, a null or empty list does nothing, and the edited
 * list is pushed back into the adapter.
 */
package app.ui.delegate

import android.view.View
import app.ui.adapter.CheckMedicDocAdapter
import com.dalveren.hxhapp.bean.CheckMedicToLoc

class SelectAllClickListener(val loc: CheckMedicToLoc?, val adapter: CheckMedicDocAdapter) :
    View.OnClickListener {
    override fun onClick(v: View) {
        if (loc?.item == null || loc.item?.size!! < 1){
            return
        }
        var isHaveSelect = false
        for (s in loc.item!!){
            if (s?.doing.equals("0") && s?.isCheck.equals("1")){
                isHaveSelect = true
                break
            }
        }
        for (s in loc.item!!) {
            if (s?.doing.equals("0")) {
                //当前处于状态时，全不选
                if (isHaveSelect){
                    s.isCheck = "0"
                }else{
                    s.isCheck = "1"
                }

            }
        }
        adapter.setmData(loc.item)
    }

}
