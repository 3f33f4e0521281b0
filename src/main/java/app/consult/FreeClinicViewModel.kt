package app.consult

import a.q.r
import a.q.z
import com.dalveren.hxhapp.bean.FreeClinicItemBean

/**
 * Each post method passes its argument to one holder and does nothing else. The detail and message
 * holders accept null; the list and page holders do not.
 */
class FreeClinicViewModel:z() {

    val detailLiveData = r<FreeClinicItemBean?>()

    val listLiveData = r<List<FreeClinicItemBean>>()

    val secondListLiveData = r<List<FreeClinicItemBean>>()

    val messageLiveData = r<String?>()

    val pageLiveData = r<Int>()


    override fun d() {
        super.d()
    }

    fun postMessage(message: String){
        messageLiveData.j(message)
    }

    fun postSecondList(list: List<FreeClinicItemBean>){
        secondListLiveData.j(list)
    }

    fun postPage(page: Int){
        pageLiveData.j(page)
    }

    fun postList(list: List<FreeClinicItemBean>){
        listLiveData.j(list)
    }

    fun postDetail(detail: FreeClinicItemBean?){
        detailLiveData.j(detail)
    }
}
