/*
 * Upload callbacks: a list of uploaded image results, two message-carrying failure callbacks and a
 * completion notification.
 */
package app.consult

import com.dalveren.hxhapp.bean.ImgUploadResultBean
import com.dalveren.hxhapp.ui.base.BaseView

interface ImageUploadView : BaseView<ImageUploadPresenter> {
    fun showUploadedImages(result: List<ImgUploadResultBean>)
    fun showUploadFailure(message: String)
    fun showUploadError(message: String)
    fun onUploadFinished()
}
