/*
 * Holds the school list, the recommended schools and a page number as LiveData that several
 * screens can observe. Each setter uses postValue, so it may be called from a background thread.
 * Observers receive the value on the main thread, and when several posts arrive before it runs,
 * only the last value is delivered.
 */
package app.presenter.course

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.dalveren.hxhapp.bean.DocSchoolItemBean

/**
 * 类描述：传递数据
 *
 */
class DocSchoolViewModel : ViewModel() {
    init {
        // Created and not kept
        MutableLiveData<Any>()
    }

    /**
     * No method here writes messageData, so its value is set outside this class.
     */
    val messageData: MutableLiveData<String> = MutableLiveData()

    val schoolListData: MutableLiveData<List<DocSchoolItemBean>> = MutableLiveData()

    fun setSchoolList(schools: List<DocSchoolItemBean>) {
        schoolListData.postValue(schools)
    }


    //更新页面
    val pageData: MutableLiveData<Int> = MutableLiveData()

    //页面数据
    fun setPage(page: Int) {
        pageData.postValue(page)
    }

    //为你推荐数据
    val recommendedSchoolsData: MutableLiveData<List<DocSchoolItemBean>> = MutableLiveData()

    fun setRecommendedSchools(schools: List<DocSchoolItemBean>) {
        recommendedSchoolsData.postValue(schools)
    }
    override fun onCleared() {
        super.onCleared()
    }
}
