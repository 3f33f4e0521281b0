/*
 * Holds a class detail and an error message as LiveData. setDetail uses postValue, so it may be
 * called off the main thread, and the value reaches observers asynchronously.
 */
package app.presenter.course

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.dalveren.hxhapp.bean.SchoolClassDetailBean

class SchoolClassDetailViewModel : ViewModel() {

    var detail = MutableLiveData<SchoolClassDetailBean>()
        private set
    var errorMessage = MutableLiveData<String>()
        private set

    public override fun onCleared() {
        super.onCleared()
    }

    fun setDetail(value: SchoolClassDetailBean) {
        detail.postValue(value)
    }
}
