/*
 * A patient card list over PatientInfoCarBean items. PatientInfoCardDelegate gets the listener and
 * the isPatientList flag, and PatientAddCardDelegate gets the same listener with the
 * patient_card_add_txt style, so both kinds of card report through one OnItemClicks2.
 */
package app.ui.adapter

import android.content.Context
import app.ui.delegate.PatientAddCardDelegate
import app.ui.delegate.PatientInfoCardDelegate
import com.dalveren.hxhapp.R
import com.dalveren.hxhapp.bean.PatientInfoCarBean
import com.dalveren.hxhapp.interf.OnItemClicks2
import com.dalveren.hxhapp.widget.normal.MultiItemTypeAdapter

class PatientInfoCardAdapter(context: Context, isPatientList: Boolean, patientList:
List<PatientInfoCarBean>?, listener: OnItemClicks2<PatientInfoCarBean>) :
        MultiItemTypeAdapter<PatientInfoCarBean>(context, patientList) {
    init {
        addItemViewDelegate(PatientInfoCardDelegate(listener, isPatientList))
        addItemViewDelegate(PatientAddCardDelegate(listener, R.style.patient_card_add_txt))
    }

}
