package app.presenter.course

import a.q.r
import a.q.z
import com.dalveren.hxhapp.bean.SchoolClassDetailBean

class SchoolClassDetailViewModel : z() {

    var detail = r<SchoolClassDetailBean>()
        private set
    var errorMessage = r<String>()
        private set

    public override fun d() {
        super.d()
    }

    /**
     * The holders keep private setters, so the instances stay fixed and values come in through
     * this method.
     */
    fun setDetail(value: SchoolClassDetailBean) {
        detail.j(value)
    }
}
