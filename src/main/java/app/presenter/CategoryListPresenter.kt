/*
 * Loads CMS categories and the content items of a category list for a CategoryView3. Each load
 * method forwards its parameter map unchanged to ApiClient, which uses a dedicated observer.
 * Failures are reported through different callbacks: category failures go to showMessage and item
 * failures go to showCategoryError. This lets the view tell which of the two requests failed.
 * stop() cancels both observers' progress and detaches the view once.
 */
package app.presenter

import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import com.dalveren.hxhapp.base.BaseListResult
import com.dalveren.hxhapp.base.BaseResult
import com.dalveren.hxhapp.bean.CategorysBean
import com.dalveren.hxhapp.bean.CategorysItemBean
import com.dalveren.hxhapp.http.interf.ObserverResultResponseListener

class CategoryListPresenter(tag: FragmentActivity, view: CategoryView3) : ListPresenter2 {
  var mView: CategoryView3? = view
  var activity: FragmentActivity = tag

  fun loadCategoryItems(parms: Map<String, Any>) {
    app.clinic.net.ApiClient.getInstance().subscribeSimple(
        app.clinic.net.ApiClient.getInstance().getApiService().getCmsContentList(parms),
      categoryItemsObserver
    )
  }

  fun loadCategories(parms: Map<String, Any>) {
    app.clinic.net.ApiClient.getInstance()
        .subscribeSimple(
        app.clinic.net.ApiClient.getInstance().getApiService().getCmsCategories(parms),
        categoryListObserver
      )
  }

  private var categoryListObserver = app.clinic.net.ResultObserver(
            activity,
    object :
        ObserverResultResponseListener<BaseResult<List<CategorysBean>>> {
      override fun onError(throwable: com.dalveren.hxhapp.http.ResponeThrowable?) {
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

      override fun onNext(result: BaseResult<List<CategorysBean>>?) {
        // An OK reply with an empty category list is treated as a failure, reaching showMessage
        // with the server msg or the fixed no-data text.
        if (result != null && result.isResponseOk && result.data != null && result.data.isNotEmpty()) {
          if (mView != null) {
            mView!!.showCategories(result.data)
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

  private var categoryItemsObserver = app.clinic.net.ResultObserver(
            activity,
    object :
        ObserverResultResponseListener<BaseResult<BaseListResult<CategorysItemBean>>> {
      override fun onError(throwable: com.dalveren.hxhapp.http.ResponeThrowable?) {
        if (throwable == null || TextUtils.isEmpty(throwable.msg)) {
          if (mView != null) {
            mView!!.showCategoryError("暂无数据")
          }
        } else {
          if (mView != null) {
            mView!!.showCategoryError(throwable.msg)
          }
        }
      }

      // Items sit one level deeper, in data.list. Example: isResponseOk is true and data.list is
      // empty with msg empty, so the fixed no-data text goes to showCategoryError rather than
      // showCategoryItems.
      override fun onNext(result: BaseResult<BaseListResult<CategorysItemBean>>?) {
        if (result != null && result.isResponseOk && result.data != null && result.data.list != null && result.data.list.isNotEmpty()) {
          if (mView != null) {
            mView!!.showCategoryItems(result.data.list)
          }
        } else {
          if (result != null && !TextUtils.isEmpty(result.msg)) {
            if (mView != null) {
              mView!!.showCategoryError(result.msg)
            }
          } else {
            if (mView != null) {
              mView!!.showCategoryError("暂无数据")
            }
          }
        }
      }
    },
    false,
    true
  )

  init {
    this.mView?.setPresenter(this)
  }

  /**
   * The observers are cancelled before mView is cleared; a repeated call is skipped by the null
   * check.
   */
  override fun stop() {
    if (mView != null) {
      categoryListObserver.onCancelProgress()
      categoryItemsObserver.onCancelProgress()
      mView = null
    }
  }
}
