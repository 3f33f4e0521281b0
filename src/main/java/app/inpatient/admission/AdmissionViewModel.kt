/*
 * Holds one admission record and one VIP sign string as LiveData for observers, written through
 * the setters with setValue, so writes must come from the main thread.
 */
package app.inpatient.admission

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.dalveren.hxhapp.bean.AdmissionCarItem

class AdmissionViewModel : ViewModel() {

    /**
     * The JvmName renames keep the property getters from clashing on the JVM with the explicit
     * getAdmissionData and getVipSignData methods.
     */
    @get:JvmName("admissionDataLive")
    val admissionData: MutableLiveData<AdmissionCarItem> = MutableLiveData()
    @get:JvmName("vipSignDataLive")
    val vipSignData: MutableLiveData<String> = MutableLiveData()

    fun getAdmissionData() : LiveData<AdmissionCarItem>? {
        return admissionData
    }

    fun getVipSignData() : LiveData<String>?{
        return vipSignData
    }

    fun setAdmissionData(adm: AdmissionCarItem) {
        admissionData.setValue(adm)
    }

    fun setVipSignData(vipSign: String){
        vipSignData.setValue(vipSign)
    }

    override fun onCleared() {
        // Only the admission record is cleared; vipSignData keeps its last value.
        admissionData.value = null
        super.onCleared()
    }
}
