package app.presenter.course

import a.q.r
import a.q.z
import com.dalveren.hxhapp.bean.DocSchoolItemBean

/**
 * 类描述：传递数据
 *
 */
class DocSchoolViewModel : z() {
    init {
        // Created and not kept
        r<Any>()
    }

    /**
     * No setter for messageData exists in this class.
     */
    val messageData: r<String> = r()

    val schoolListData: r<List<DocSchoolItemBean>> = r()

    fun setSchoolList(schools: List<DocSchoolItemBean>) {
        schoolListData.j(schools)
    }


    //更新页面
    val pageData: r<Int> = r()

    //页面数据
    fun setPage(page: Int) {
        pageData.j(page)
    }

    //为你推荐数据
    val recommendedSchoolsData: r<List<DocSchoolItemBean>> = r()

    fun setRecommendedSchools(schools: List<DocSchoolItemBean>) {
        recommendedSchoolsData.j(schools)
    }
    /**
     * Only delegates to the superclass.
     */
    override fun d() {
        super.d()
    }
}
