/*
 * Sends user-profile requests for a ConsultView: the request methods each subscribe an ApiClient
 * service call to one of five observers built in init, whose listeners call view methods. Changing
 * the avatar is a chain: uploadPhoto's observer takes the first attachmentId returned and calls
 * updateProfile("photo", ...), which calls updateAvatar; a successful avatar or nickname update
 * then calls fetchUserInfo, whose observer stores the returned UserInfo via saveUserInfo. stop()
 * cancels progress on all observers and clears the view. Only view calls go through ?., so after
 * stop() a late result can still start the next request in the chain and still write to
 * PrefsStore.
 */
package app.presenter

import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import app.clinic.net.ApiClient
import app.clinic.net.ProgressObserver
import app.clinic.net.ResultObserver
import app.util.CommonUtils
import app.util.PrefsStore
import com.dalveren.hxhapp.base.BaseResult
import com.dalveren.hxhapp.bean.ImgUploadResultBean
import com.dalveren.hxhapp.bean.UserInfo
import com.dalveren.hxhapp.http.ResponeThrowable
import com.dalveren.hxhapp.http.interf.ObserverResponseListener
import com.dalveren.hxhapp.http.interf.ObserverResultResponseListener
import okhttp3.MultipartBody
import okhttp3.RequestBody

class UserInfoPresenter(
        tag: FragmentActivity,
        consultView: ConsultView
) : OrderPresenter {

    /**
     * Same object as tag; it is given to the user-info and token observers, while the other three
     * receive tag directly.
     */
    private var activity: FragmentActivity = tag
    /**
     * Readable from outside but set only in this class; stop() nulls it, and listeners call it
     * with ?. so later results skip the view.
     */
    var view: ConsultView? = null
        private set

    private var photoUploadObserver: ResultObserver<BaseResult<List<ImgUploadResultBean>>>
    private var avatarObserver: ResultObserver<BaseResult<Any>>
    private var nicknameObserver: ResultObserver<BaseResult<Any>>
    /**
     * Unlike the other four, this is a ProgressObserver with an ObserverResponseListener.
     */
    private var userInfoObserver: ProgressObserver<BaseResult<UserInfo>>
    private var tokenObserver: ResultObserver<BaseResult<Any>>

    init {
        this.view = consultView
        photoUploadObserver = ResultObserver(
                tag,
                object : ObserverResultResponseListener<BaseResult<List<ImgUploadResultBean>>> {
                    override fun onError(throwable: ResponeThrowable) {
                        if (!TextUtils.isEmpty(throwable.msg)) {
                            view?.showNotice(throwable.msg)
                        } else {
                            view?.showNotice("图片上传失败");
                        }
                    }

                    override fun onNext(result: BaseResult<List<ImgUploadResultBean>>?) {
                        when {
                            // An OK response still needs a non-empty data list; an OK but empty
                            // list is reported with the server message, or the fixed fallback text
                            // when that is empty.
                            result != null && result.isResponseOk() -> {
                                when {
                                    result.data.isNullOrEmpty() -> {
                                        when {
                                            !result.msg.isNullOrEmpty() -> view?.showNotice(result.msg)
                                            else -> view?.showNotice("图片上传失败")
                                        }
                                    }
                                    else -> {
                                        // Only the first uploaded item is used: for data [a, b],
                                        // a.attachmentId becomes the new avatar and b is ignored.
                                        updateProfile("photo",result.data!![0].attachmentId)
                                        // Called as soon as the avatar update is subscribed,
                                        // without waiting for its result, which arrives later in
                                        // avatarObserver.
                                        view?.showEmpty()
                                    }
                                }
                            }
                            result != null && !TextUtils.isEmpty(result.msg) -> view?.showNotice(result.msg)
                            else -> view?.showNotice("图片上传失败")
                        }
                    }
                },
                false,
                true
        )
        avatarObserver = ResultObserver(
                tag,
                object : ObserverResultResponseListener<BaseResult<Any>> {
                    override fun onError(throwable: ResponeThrowable) {
                        when {
                            !TextUtils.isEmpty(throwable.msg) -> view?.showFailure(throwable.msg)
                            else -> view?.showFailure("图片上传失败")
                        }
                    }

                    override fun onNext(result: BaseResult<Any>?) {
                        when {
                            result != null && result.isResponseOk() -> {
                                view?.showRetry()
                                // After a successful avatar change the profile is reloaded with
                                // the current login token, so saveUserInfo stores the data the
                                // server returns.
                                fetchUserInfo(CommonUtils.getLoginToken())
                            }
                            result != null && !TextUtils.isEmpty(result.msg) -> view?.showFailure(result.msg)
                            else -> view?.showFailure("图片上传失败")
                        }
                    }
                },
                false,
                true
        )
        nicknameObserver = ResultObserver(
                tag,
                object : ObserverResultResponseListener<BaseResult<Any>> {
                    override fun onError(throwable: ResponeThrowable) {
                        when {
                            !TextUtils.isEmpty(throwable.msg) -> view?.showToast(throwable.msg)
                            else -> view?.showToast("信息更新失败")
                        }
                    }

                    override fun onNext(result: BaseResult<Any>?) {
                        when {
                            result != null && result.isResponseOk() -> {
                                view?.hideEmpty()
                                // Same reload as after an avatar change, so the profile is fetched
                                // again and stored.
                                fetchUserInfo(CommonUtils.getLoginToken())
                            }
                            result != null && !TextUtils.isEmpty(result.msg) -> view?.showToast(result.msg)
                            else -> view?.showToast("信息更新失败")
                        }
                    }
                },
                false,
                true
        )
        userInfoObserver = ProgressObserver(
                activity,
                object : ObserverResponseListener<BaseResult<UserInfo>> {
                    override fun onNext(result: BaseResult<UserInfo>?) {
                        when {
                            result != null && result.isResponseOk() -> {
                                // saveUserInfo ignores null, so an OK response without data stores
                                // nothing yet still hides the loading state.
                                saveUserInfo(result.data)
                                view?.hideLoading()
                            }
                            result != null && !TextUtils.isEmpty(result.msg) -> view?.showMessage(result.msg)
                            else -> view?.showMessage("用户信息更新失败")
                        }
                    }

                    override fun onError(throwable: ResponeThrowable?) {
                        when {
                            throwable != null && !TextUtils.isEmpty(throwable?.msg) -> view?.showMessage(throwable.msg)
                            else -> view?.showMessage("用户信息更新失败")
                        }
                    }
                },
                false,
                true
        )
        // Its onNext has no data to inspect; only the status and message decide which view method
        // runs.
        tokenObserver = ResultObserver(
                activity,
                object : ObserverResultResponseListener<BaseResult<Any>> {
                    override fun onError(throwable: ResponeThrowable?) {
                        when {
                            throwable != null && !TextUtils.isEmpty(throwable.msg) -> view?.showWarning(throwable.msg)
                            else -> view?.showWarning("用户信息更新失败")
                        }
                    }

                    override fun onNext(result: BaseResult<Any>?) {
                        when {
                            // On success the server message goes to showError, with an empty
                            // string when the message is null; failures go to showWarning.
                            result != null && result.isResponseOk() -> view?.showError(result.msg ?: "")
                            result != null && !TextUtils.isEmpty(result.msg) -> view?.showWarning(result.msg)
                            else -> view?.showWarning("用户信息更新失败")
                        }
                    }
                },
                false,
                true
        )

        consultView.setPresenter(this)
    }

    /**
     * The token is passed straight to checkToken with no emptiness check.
     */
    fun verifyToken(token: String) {
        ApiClient.getInstance().subscribeSimple(
                ApiClient.getInstance().apiService.checkToken(token),
                tokenObserver
        )
    }

    fun fetchUserInfo(token: String) {
        // The token is the only parameter; this method is also called from the avatar and nickname
        // observers after a successful update.
        val parms = mapOf("token" to token)
        ApiClient.getInstance().subscribeSimple(
                ApiClient.getInstance().apiService.getMotherInfo(parms),
                userInfoObserver
        )
    }

    fun saveUserInfo(info: UserInfo?) {
        // A null info writes nothing. The password is written only when non-empty, so an empty
        // password leaves any earlier stored value unchanged.
        if (info != null) {
            PrefsStore.putObject("wcs_nh_userInfo", info)
            if (!TextUtils.isEmpty(info.password)) {
                PrefsStore.putString("wcs_nh_passWord", info.password)
            }
        }
    }

    /**
     * 上传照片文件
     */
    fun uploadPhoto(body: RequestBody) {
        // The body is sent as a multipart part named image with file name image;
        // photoUploadObserver then starts the avatar chain.
        ApiClient.getInstance().subscribeSimple(
                ApiClient.getInstance().apiService.uploadImage(MultipartBody.Part.createFormData("image", "image", body)),
                photoUploadObserver
        )
    }

    fun updateProfile(type: String, content: String) {
        // Any type other than username or photo does nothing.
        when(type) {
            "username" -> {
                val parms = mutableMapOf<String, Any>()
                parms["token"] = CommonUtils.getLoginToken()
                // The same content is sent as both motherName and user.extUser.nickName.
                parms["motherName"] = content
                parms["user.extUser.nickName"] = content
                ApiClient.getInstance().subscribeSimple(
                        ApiClient.getInstance().apiService.updateMotherArchive(parms),
                        nicknameObserver
                )
            }
            "photo" -> {
                updateAvatar(content)
            }
        }
    }

    fun updateAvatar(id: String) {
        // id is an attachmentId, as passed from photoUploadObserver through updateProfile.
        val parms = mapOf("token" to CommonUtils.getLoginToken(), "avatar" to id)
        ApiClient.getInstance().subscribeSimple(
                ApiClient.getInstance().apiService.updateAvatar(parms),
                avatarObserver
        )
    }

    override fun stop() {
        // A second call is a no-op; here progress is cancelled on all five observers before the
        // view is cleared.
        if (view != null) {
            // Progress Dialog
            photoUploadObserver.onCancelProgress()
            avatarObserver.onCancelProgress()
            nicknameObserver.onCancelProgress()
            userInfoObserver.onCancelProgress()
            tokenObserver.onCancelProgress()
            view = null
        }
    }

}
