/*
 * Fetches a short-video list and a single short video's info through the shared ApiClient, and
 * sends each outcome to a VideoListView. Each request kind has its own observer, built once in
 * init and reused on every call. The callbacks look up the view only when they run, so once stop()
 * clears it, later results go to no view.
 */
package app.presenter.vlog

import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import app.clinic.net.ApiClient
import app.clinic.net.ResultObserver
import com.dalveren.hxhapp.base.BaseResult
import com.dalveren.hxhapp.bean.VideoModel
import com.dalveren.hxhapp.http.ResponeThrowable
import com.dalveren.hxhapp.http.interf.ObserverResultResponseListener

class VideoListPresenter2(activity: FragmentActivity, view: VideoListView) : VideoListPresenter {

	private var activity: FragmentActivity = activity
	private var view: VideoListView?
	private val videoListObserver: ResultObserver<BaseResult<List<VideoModel>>>
	private val videoObserver: ResultObserver<BaseResult<VideoModel>>

	init {
		// An error, or a result that is missing or not ok, shows the result's msg if it is
		// non-empty and the fixed list-error text otherwise. For example, a non-ok result with msg
		// "x" shows "x", and a null result shows the fixed text.
		this.videoListObserver = ResultObserver(activity, object : ObserverResultResponseListener<BaseResult<List<VideoModel>>> {
			override fun onError(t: ResponeThrowable?) {
				if (t == null || TextUtils.isEmpty(t.msg)) {
					getView()?.showVideoListError("添加失败请重试")
				} else {
					getView()?.showVideoListError(t.msg)
				}
			}

			override fun onNext(t: BaseResult<List<VideoModel>>?) {
				if (t == null || !t.isResponseOk()) {
					if (t == null || TextUtils.isEmpty(t.msg)) {
						getView()?.showVideoListError("添加失败请重试")
					} else {
						getView()?.showVideoListError(t.msg)
					}
				} else {
					getView()?.showVideoList(t.data)
				}
			}
		}, true, true)
		// This observer follows the same rules as the list observer, but reports through
		// showVideoError and showVideo and uses its own fallback text.
		this.videoObserver = ResultObserver(activity, object : ObserverResultResponseListener<BaseResult<VideoModel>> {
			override fun onError(t: ResponeThrowable?) {
				if (t == null || TextUtils.isEmpty(t.msg)) {
					getView()?.showVideoError("未找到指定视频")
				} else {
					getView()?.showVideoError(t.msg)
				}
			}

			override fun onNext(t: BaseResult<VideoModel>?) {
				if (t == null || !t.isResponseOk()) {
					if (t == null || TextUtils.isEmpty(t.msg)) {
						getView()?.showVideoError("未找到指定视频")
					} else {
						getView()?.showVideoError(t.msg)
					}
				} else {
					getView()?.showVideo(t.data)
				}
			}
		}, true, true)
		// The view is bound only after both observers exist, and then setPresenter hands this
		// presenter to it.
		this.view = view
		this.view?.setPresenter(this)
	}

	// Current view, or null once stopped
	fun getView(): VideoListView? = view

	fun loadVideoList(parms: Map<String, Any>) {
		ApiClient.getInstance().subscribeSimple(ApiClient.getInstance().apiService.getShortVideoList(parms),
				videoListObserver)
	}

	fun loadVideo(parms: Map<String, Any>) {
		ApiClient.getInstance().subscribeSimple(ApiClient.getInstance().apiService.getShortVideoInfo(parms),
				videoObserver)
	}

	/**
	 * The null check makes a second stop() skip the onCancelProgress calls.
	 */
	override fun stop() {
		if (view != null) {
			videoListObserver.onCancelProgress()
			videoObserver.onCancelProgress()
			view = null
		}
	}

}
