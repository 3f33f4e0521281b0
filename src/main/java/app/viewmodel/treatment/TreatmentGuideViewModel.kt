package app.viewmodel.treatment

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.dalveren.hxhapp.bean.TreatmentGuideStepBean

/**
 * Holds the steps of the treatment guide, shared by the screens of one activity: the list page
 * sets them and the guide dialog observes them.
 */
class TreatmentGuideViewModel : ViewModel() {

    val steps: MutableLiveData<List<TreatmentGuideStepBean>> = MutableLiveData()

    /** Must be called on the main thread. */
    fun setSteps(list: List<TreatmentGuideStepBean>) {
        steps.value = list
    }
}
