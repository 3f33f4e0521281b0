/*
 * Requests a URL's content as a string through ApiClient and passes the outcome to a WebListView.
 * A single observer, built in init, serves every loadPage call. Its callbacks read the view when
 * they run, so results that arrive after stop() reach no view.
 */
package web

import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import app.clinic.net.ApiClient
import app.clinic.net.ResultObserver
import com.dalveren.hxhapp.base.BaseResult
import com.dalveren.hxhapp.http.ResponeThrowable
import com.dalveren.hxhapp.http.interf.ObserverResultResponseListener

class WebListPresenterImpl(activity: FragmentActivity, view: WebListView) : WebListPresenter {

	private var activity: FragmentActivity = activity
	private val urlObserver: ResultObserver<BaseResult<String>>
	private var view: WebListView? = null

	init {
		// An error, or a result that is missing or not ok, shows the result's msg when it is
		// non-empty and the fixed load-failure text otherwise. An ok result shows its data through
		// showContent.
		this.urlObserver = ResultObserver(activity, object : ObserverResultResponseListener<BaseResult<String>> {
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
		this.view = view
		this.view?.setPresenter(this)
	}

	fun loadPage(url: String) {
		ApiClient.getInstance().subscribeSimple(ApiClient.getInstance().apiService.fetchUrlString(url),
				urlObserver)
	}

	// Current view, or null once stopped
	fun getView(): WebListView? = view

	/**
	 * The null check means only the first call cancels progress and clears the view.
	 */
	override fun stop() {
		if (view != null) {
			urlObserver.onCancelProgress()
			view = null
		}
	}

}
