/*
 * Fetches one CMS content item by id and passes it to a CategoryView. loadCategoryItem sends the
 * request through ApiClient with a single reusable observer; a non-null result goes to
 * showCategory, and every failure (empty data, server error, or transport error) goes to
 * showMessage, using the server text when there is one. stop() cancels the observer's progress and
 * detaches the view.
 */
package app.presenter

import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import com.dalveren.hxhapp.base.BaseResult
import com.dalveren.hxhapp.bean.CategorysItemBean
import com.dalveren.hxhapp.http.ResponeThrowable
import com.dalveren.hxhapp.http.interf.ObserverResultResponseListener
import app.util.CommonUtils
import java.util.LinkedHashMap

class CategoryDetailPresenter(tag: FragmentActivity, view: CategoryView) : CategoryPresenter {
  var activity: FragmentActivity = tag

  var mView: CategoryView? = view

  fun loadCategoryItem(id: String) {
    val loginParams: MutableMap<String, Any> = LinkedHashMap()
    // The token is added only when a login token exists, so anonymous users send an empty
    // parameter map alongside the id.
    if (!TextUtils.isEmpty(CommonUtils.getLoginToken())) {
      loginParams["token"] = CommonUtils.getLoginToken()
    }

    app.clinic.net.ApiClient.getInstance().subscribeSimple(
        app.clinic.net.ApiClient.getInstance().getApiService().getCmsContent(id, loginParams),
      categoryDetailObserver
    )
  }

  private var categoryDetailObserver = app.clinic.net.ResultObserver(
    activity,
    object : ObserverResultResponseListener<BaseResult<CategorysItemBean>> {
      override fun onError(throwable: ResponeThrowable?) {
        if (throwable == null || TextUtils.isEmpty(throwable.msg)) {
          if (mView != null) {
            mView!!.showMessage("暂无数据")
          }
        } else {
          if (mView != null) {
            mView!!.showMessage(throwable.msg)
          }
        }
      }

      // Only non-null data is required. An error and an empty reply both end in showMessage, so
      // the view cannot tell them apart.
      override fun onNext(result: BaseResult<CategorysItemBean>?) {
        if (result != null && result.isResponseOk && result.data != null) {
          if (mView != null) {
            mView!!.showCategory(result.data)
          }
        } else if (result != null && !TextUtils.isEmpty(result.msg)) {
          if (mView != null) {
            mView!!.showMessage(result.msg)
          }
        } else {
          if (mView != null) {
            mView!!.showMessage("暂无数据")
          }
        }
      }
    },
    false,
    true
  )

  init {
    mView?.setPresenter(this)
  }

  override fun stop() {
    if (mView != null) {
      categoryDetailObserver.onCancelProgress()
      mView = null
    }
  }
}
