/*
 * Holds a free clinic detail, two item lists, a message and a page number as LiveData that
 * outlives configuration changes. Each post method forwards its argument with postValue.
 */
package app.consult

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.dalveren.hxhapp.bean.FreeClinicItemBean

class FreeClinicViewModel:ViewModel() {

    val detailLiveData = MutableLiveData<FreeClinicItemBean?>()

    val listLiveData = MutableLiveData<List<FreeClinicItemBean>>()

    val secondListLiveData = MutableLiveData<List<FreeClinicItemBean>>()

    val messageLiveData = MutableLiveData<String?>()

    val pageLiveData = MutableLiveData<Int>()


    override fun onCleared() {
        super.onCleared()
    }

    /**
     * postValue may be called from any thread and delivers on the main thread; if several posts
     * land before it runs, observers see only the last one.
     */
    fun postMessage(message: String){
        messageLiveData.postValue(message)
    }

    fun postSecondList(list: List<FreeClinicItemBean>){
        secondListLiveData.postValue(list)
    }

    fun postPage(page: Int){
        pageLiveData.postValue(page)
    }

    fun postList(list: List<FreeClinicItemBean>){
        listLiveData.postValue(list)
    }

    fun postDetail(detail: FreeClinicItemBean?){
        detailLiveData.postValue(detail)
    }
}
