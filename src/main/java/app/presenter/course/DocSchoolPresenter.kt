/*
 * Feeds a HomeView with banners and two course lists through three ProgressObservers, one per
 * request. loadBanners sends banner ads to showBanners. loadSchoolList and loadOtherSchools both
 * call getMotherCourseList and differ only in their observer: the first passes results to
 * appendDocSchools, the second to showDocSchools. Each observer's failure path calls a single
 * fixed view method and ignores the server message: showEmpty for banners, showLoading for the
 * school list, and hideLoading for the other list. Kotlin runs the property declarations and init
 * blocks top to bottom, so all three observers exist before the presenter registers with the view.
 * stop() detaches the view and calls onCancelProgress on every observer.
 */
package app.presenter.course

import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import app.clinic.net.ApiClient
import app.clinic.net.ProgressObserver
import com.dalveren.hxhapp.base.BaseResult
import com.dalveren.hxhapp.bean.ADbean
import com.dalveren.hxhapp.bean.DocSchoolItemBean
import com.dalveren.hxhapp.http.ResponeThrowable
import com.dalveren.hxhapp.http.interf.ObserverResponseListener

internal class DocSchoolPresenter(
    var activity: FragmentActivity,
    var view: HomeView?
) : HomePresenter {


    //轮播图
    private var bannerObserver: ProgressObserver<BaseResult<MutableList<ADbean>>>

    init {
        bannerObserver = ProgressObserver(activity, object : ObserverResponseListener<BaseResult<MutableList<ADbean>>> {
            override fun onError(throwable: ResponeThrowable?) {
                view?.showEmpty()
            }

            override fun onNext(result: BaseResult<MutableList<ADbean>>?) {
                // Null results, non-OK results, missing data and an empty list all count as
                // failure here.
                if (result == null || !result.isResponseOk() || result.data == null || result.data.isEmpty())  {
                    // Both branches call showEmpty, so result.msg never reaches the view.
                    if (result == null || TextUtils.isEmpty(result.msg)) {
                        view?.showEmpty()
                    } else {
                        view?.showEmpty()
                    }
                    return
                }
                view?.showBanners(result.data)
            }
        }, false, true)
    }

    private var schoolListObserver: ProgressObserver<BaseResult<MutableList<DocSchoolItemBean>>?>

    init {
        schoolListObserver =
                ProgressObserver(activity, object :
                ObserverResponseListener<BaseResult<MutableList<DocSchoolItemBean>>?> {
                    override fun onError(throwable: ResponeThrowable?) {
                        view?.showLoading()
                    }

                    // Results are appended, so each successful call, for example a further page,
                    // adds to what the view already shows rather than replacing it.
                    override fun onNext(result: BaseResult<MutableList<DocSchoolItemBean>>?) {
                        if (result == null || !result.isResponseOk() || result.data == null ||
                            result.data.isEmpty()
                        ) {
                            // Both branches call showLoading, so the server message is dropped,
                            // just as in onError above.
                            if (result == null || TextUtils.isEmpty(result.msg)) {
                                view?.showLoading()
                            } else {
                                view?.showLoading()
                            }
                            return
                        }
                        view?.appendDocSchools(result.data)
                    }
                }, false, true)
    }
    //科室课程
    private var otherSchoolObserver: ProgressObserver<BaseResult<MutableList<DocSchoolItemBean>>?>

    init {
        otherSchoolObserver =
                ProgressObserver(activity, object :
                ObserverResponseListener<BaseResult<MutableList<DocSchoolItemBean>>?> {
                    override fun onError(throwable: ResponeThrowable?) {
                        view?.hideLoading()
                    }

                    // Same request as the school list, but results go to showDocSchools instead of
                    // being appended.
                    override fun onNext(result: BaseResult<MutableList<DocSchoolItemBean>>?) {
                        if (result == null || !result.isResponseOk() || result.data == null ||
                            result.data.isEmpty()
                        ) {
                            if (result == null || TextUtils.isEmpty(result.msg)) {
                                view?.hideLoading()
                            } else {
                                view?.hideLoading()
                            }
                            return
                        }
                        view?.showDocSchools(result.data)
                    }
                }, false, true)
        // This sits in the last init block, so bannerObserver, schoolListObserver and
        // otherSchoolObserver are all assigned before the view can call any load method from
        // setPresenter.
        if (view != null) {
            view!!.setPresenter(this)
        }
    }




    /**
     * Requests made before stop() can still complete, and their callbacks then find a null view
     * and do nothing.
     */
    override fun loadSchoolList(parms: MutableMap<String, Any>) {
        ApiClient.getInstance()
            .subscribeSimple(
                ApiClient.getInstance().apiService.getMotherCourseList(parms), schoolListObserver)
    }


    override fun loadBanners(position: String) {
        ApiClient.getInstance()
            .subscribeSimple(
                ApiClient.getInstance().apiService.getMarquee(position), bannerObserver)
    }

    override fun loadOtherSchools(parms: MutableMap<String, Any>) {
        ApiClient.getInstance()
            .subscribeSimple(
                ApiClient.getInstance().apiService.getMotherCourseList(parms), otherSchoolObserver)
    }

    /**
     * The null check lets only the first call cancel the three observers.
     */
    override fun stop() {
        if (view != null) {
            view = null
            bannerObserver.onCancelProgress()

            schoolListObserver.onCancelProgress()
            otherSchoolObserver.onCancelProgress()
        }
    }
}
