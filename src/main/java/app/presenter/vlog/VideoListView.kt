/*
 * Callbacks for a video list screen: showing a list or a single video, each with its own error
 * callback.
 */
package app.presenter.vlog

import com.dalveren.hxhapp.bean.VideoModel
import com.dalveren.hxhapp.ui.base.BaseView

interface VideoListView : BaseView<VideoListPresenter> {
    fun showVideoList(videos: List<VideoModel>)

    fun showVideo(video: VideoModel)

    fun showVideoListError(message: String)

    fun showVideoError(message: String)
}
