/*
 * Runs two string fetches, content and detail, which both call fetchByUrlWithKey with the same
 * fixed key. They differ only in which observer receives the outcome, and so in which WebView2
 * callbacks are used. Both observers are built in init before the view is bound. Their callbacks
 * look up the view when they run, so results are not shown after stop().
 */
package web

import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import app.clinic.net.ApiClient
import app.clinic.net.ResultObserver
import com.dalveren.hxhapp.base.BaseResult
import com.dalveren.hxhapp.http.ResponeThrowable
import com.dalveren.hxhapp.http.interf.ObserverResultResponseListener

class WebPresenterImpl(activity: FragmentActivity, view: WebView2) : WebPresenter {

	private var activity: FragmentActivity = activity
	private val loadObserver: ResultObserver<BaseResult<String>>
	private val detailObserver: ResultObserver<BaseResult<String>>
	private var view: WebView2? = null

	init {
		// An error, or a missing or non-ok result, shows msg when it is non-empty and the fixed
		// failure text otherwise. For example, a null result shows the fixed text, and an ok
		// result passes its data to showContent.
		this.loadObserver = ResultObserver(activity, object : ObserverResultResponseListener<BaseResult<String>> {
			override fun onError(t: ResponeThrowable?) {
				if (t == null || TextUtils.isEmpty(t.msg)) {
					getView()?.showLoadError("加载失败")
				} else {
					getView()?.showLoadError(t.msg)
				}
			}

			override fun onNext(t: BaseResult<String>?) {
				if (t == null || !t.isResponseOk()) {
					if (t == null || TextUtils.isEmpty(t.msg)) {
						getView()?.showLoadError("加载失败")
					} else {
						getView()?.showLoadError(t.msg)
					}
				} else {
					getView()?.showContent(t.data)
				}
			}
		}, true, true)
		// This observer follows the same rules but is routed to showDetailError and showDetail, so
		// the view can tell detail outcomes apart from content outcomes.
		this.detailObserver = ResultObserver(activity, object : ObserverResultResponseListener<BaseResult<String>> {
			override fun onError(t: ResponeThrowable?) {
				if (t == null || TextUtils.isEmpty(t.msg)) {
					getView()?.showDetailError("加载失败")
				} else {
					getView()?.showDetailError(t.msg)
				}
			}

			override fun onNext(t: BaseResult<String>?) {
				if (t == null || !t.isResponseOk()) {
					if (t == null || TextUtils.isEmpty(t.msg)) {
						getView()?.showDetailError("加载失败")
					} else {
						getView()?.showDetailError(t.msg)
					}
				} else {
					getView()?.showDetail(t.data)
				}
			}
		}, true, true)
		this.view = view
		this.view?.setPresenter(this)
	}

	fun loadContent(url: String) {
		ApiClient.getInstance().subscribeSimple(ApiClient.getInstance().apiService.fetchByUrlWithKey(url, "YOUR_APP_KEY"),
				loadObserver)
	}

	fun loadDetail(url: String) {
		ApiClient.getInstance().subscribeSimple(ApiClient.getInstance().apiService.fetchByUrlWithKey(url, "YOUR_APP_KEY"),
				detailObserver)
	}

	// Current view, or null once stopped
	fun getView(): WebView2? = view

	/**
	 * The null check means only the first call cancels both observers' progress and clears the
	 * view.
	 */
	override fun stop() {
		if (view != null) {
			loadObserver.onCancelProgress()
			detailObserver.onCancelProgress()
			view = null
		}
	}

}
