/*
 * Presents a free-clinic inquiry form where the user types a question of up to 500 characters,
 * attaches up to nine images in a four-column grid, and submits both. Picked LocalMedia items are
 * kept in selectedMedia. Their grid entries, plus a trailing "add" placeholder with an empty path,
 * are kept in imageList, and imageCount counts the real images, so all three must change together.
 * On commit, the files are uploaded through the presenter, and the showUploadedImages callback
 * hands the returned attachments to submitInquiry, which posts the form. With no images, the form
 * is posted at once.
 */
package app.cylevia.ui

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.entity.LocalMedia
import app.ui.adapter.ImageSelectAdapter
import app.consult.ImageUploadPresenter
import app.consult.ImageUploadView
import app.consult.SubmitPresenter
import app.util.CommonUtils
import app.util.DialogHelper as DialogUtils
import app.util.StatusBarUtils
import app.util.ToastUtil
import app.dialog.MaxLengthWatcher
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import com.umeng.analytics.MobclickAgent
import com.dalveren.hxhapp.MyApplication
import com.dalveren.hxhapp.R
import com.dalveren.hxhapp.base.BaseFragment
import com.dalveren.hxhapp.base.GlideEngine
import com.dalveren.hxhapp.bean.ImageSelectBean
import com.dalveren.hxhapp.bean.ImgUploadResultBean
import com.dalveren.hxhapp.interf.CommonDialogListener
import com.dalveren.hxhapp.interf.FragmentChangeLisener
import com.dalveren.hxhapp.interf.OnItemClicks2
import java.io.File

class FreeInquiryFragment : BaseFragment(), ImageUploadView {

    companion object Factory {
        /**
         * The bundle becomes the fragment's arguments; initWeight reads the clinic id from its
         * "freeClinicId" key.
         */
        fun newInstance(bundle: Bundle?): FreeInquiryFragment {
            val fragment = FreeInquiryFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    private var listener: FragmentChangeLisener? = null
    private var presenter: SubmitPresenter? = null
    private var adapter: ImageSelectAdapter? = null
    /**
     * Picker results in the order they were chosen; this list feeds both the multipart upload and
     * the full-screen preview.
     */
    private var selectedMedia: MutableList<LocalMedia>? = ArrayList()
    /**
     * Grid entries in the same order as selectedMedia, followed by the placeholder whenever fewer
     * than MAX_IMAGES entries exist.
     */
    private var imageList: MutableList<ImageSelectBean>? = ArrayList()
    /**
     * Number of real images, excluding the placeholder; openPicker uses it to cap how many more
     * can be chosen.
     */
    private var imageCount: Int = 0

    private val MAX_IMAGES = 9
    private val MAX_TEXT_LENGTH = 500
    private val PERMISSION_REQUEST_CODE = 200

    val PERMISSIONS = arrayOf(
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.CAMERA
    )
    /**
     * Filled on each placeholder tap and read later inside the dialog callback, so it carries
     * state between the two.
     */
    val deniedPermissions = mutableListOf<String>()

    private var freeClinicId: String? = null

    override fun getLayoutId(): Int = R.layout.fq_activity_freeinquiry

    override fun initViews(containView: View?) {
        // no-op
    }

    override fun initWeight(inflatedView: View) {
        // The toast and back navigation below do not return early, so the rest of the view setup
        // still runs after a missing id.
        setStatusBarHeight(StatusBarUtils.getStatusBarHeight(mActivity))
        if (arguments != null) {
            freeClinicId = arguments?.getString("freeClinicId")
        }
        if (TextUtils.isEmpty(freeClinicId)) {
            ToastUtil.showBottomLong("参数错误")
            if (listener != null) {
                listener?.backLastPage()
            } else {
                // Without a FragmentChangeLisener host, the fragment closes its activity instead.
                mActivity.finishAfterTransition()
            }
        }
        val title = view?.findViewById<TextView>(R.id.tv_title)
        title?.text = resources.getText(R.string.free_advice_consult)
        val back = view?.findViewById<ImageView>(R.id.back_img)
        back?.visibility = View.VISIBLE
        val backImg = view?.findViewById<ImageView>(R.id.back_img)
        backImg?.setOnClickListener {
            if (listener != null) {
                listener?.backLastPage()
            } else {
                mActivity.finishAfterTransition()
            }
        }
        val commitBtn = view?.findViewById<TextView>(R.id.commitBtn)
        // With media selected, the form is posted only after the upload callback delivers
        // attachment ids; otherwise it is posted directly with an empty image list.
        commitBtn?.setOnClickListener {
            val localMedia = selectedMedia
            if (localMedia != null && localMedia.size > 0) {
                // Upload the selected images first; the inquiry is submitted once they are uploaded
                val bodyPartList = ArrayList<MultipartBody.Part>()
                for (media in localMedia) {
                    val file = File(media.realPath)
                    // Every file is labelled image/jpeg and sent under the same "image" form
                    // field, so the server receives them as one repeated field.
                    val requestFile = RequestBody.create(MediaType.parse("image/jpeg"), file)
                    val body = MultipartBody.Part.createFormData("image", file.name, requestFile)
                    bodyPartList.add(body)
                }
                presenter?.uploadImages(bodyPartList)
            } else {
                submitInquiry(null)
            }
        }
        val viewRoot = view?.findViewById<LinearLayout>(R.id.view_root)
        viewRoot?.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.toolbar_two))

        setupInputAndGrid()
        // The created instance is not kept here; the presenter field is only assigned through
        // setPresenter.
        SubmitPresenter(mActivity, this)
    }

    fun setupInputAndGrid() {
        val freeText: EditText? = view?.findViewById(R.id.quickEdit)
        freeText?.addTextChangedListener(
            MaxLengthWatcher(
                view?.findViewById<EditText>(R.id.quickEdit),
                MAX_TEXT_LENGTH,
                object : MaxLengthWatcher.OnCountChangedListener {
                    override fun onCountChanged(left: Int) {
                        Log.d("dialog", "callback: left=======$left")
                        // Shows the remaining count, e.g. 480/500 after 20 characters, if the
                        // watcher reports remaining characters as its name suggests.
                        val limit = requireView().findViewById<TextView>(R.id.limitStr)
                        limit.text = "$left/$MAX_TEXT_LENGTH"
                    }
                }
            )
        )

        val imgListView = requireView().findViewById<RecyclerView>(R.id.imgList)
        // The adapter starts with just the placeholder, so a new form shows only the "add" cell.
        imgListView.layoutManager = GridLayoutManager(mActivity, 4)
        // An entry with an empty path is the "add image" placeholder
        adapter = ImageSelectAdapter(mActivity, mutableListOf(ImageSelectBean("")), object : OnItemClicks2<ImageSelectBean> {
            override fun operate(data: ImageSelectBean?, i: Int) {
                // Removes one image: the count, the grid entry and the matching selectedMedia item
                // are all updated so they stay aligned for upload and preview.
                imageCount = imageCount - 1
                data?.let { bean -> imageList?.remove(bean) }
                // Find the selected media that belongs to the removed image
                var index = -1
                val size = selectedMedia!!.size
                for (idx in 0 until size) {
                    val media = selectedMedia!![idx]
                    val path = data?.path
                    // A grid entry may hold either the real or the compressed path (see
                    // onActivityResult), so all three LocalMedia paths are compared.
                    if (media.realPath == path || media.compressPath == path || media.path == path) {
                        index = idx
                        break
                    }
                }
                // Only a full grid lacks the placeholder. For example, with 9 images the count
                // drops to 8 and the placeholder is restored. With 5 images it drops to 4, and the
                // existing placeholder is kept.
                if (imageCount == MAX_IMAGES - 1) {
                    imageList?.add(ImageSelectBean(""))
                }
                selectedMedia?.removeAt(index)
                adapter?.notifyDataSetChanged()
            }

            override fun invoke(data: ImageSelectBean?, i: Int) {
                val path = data?.path
                // An empty path marks the placeholder; any other entry opens the preview.
                val isNewItem = TextUtils.isEmpty(path)
                if (isNewItem) {
                    deniedPermissions.clear()
                    for (permission in PERMISSIONS) {
                        if (ContextCompat.checkSelfPermission(mActivity, permission) != PackageManager.PERMISSION_GRANTED) {
                            deniedPermissions.add(permission)
                        }
                    }
                    // When something is denied, an explanation dialog is shown, with one line for
                    // storage and one for camera.
                    if (deniedPermissions.isNotEmpty()) {
                        val msg = StringBuilder()
                        if (deniedPermissions.contains(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                            msg.append("如果您需要选择图片，需要授权应用访问您的相册")
                        }
                        if (deniedPermissions.contains(Manifest.permission.CAMERA)) {
                            if (msg.isNotEmpty()) {
                                msg.append("\n")
                            }
                            msg.append("如果您需要拍摄照片，需要授权您的摄像头权限")
                        }
                        val dialog = DialogUtils.showSingleButtonDialog(mActivity, resources.getString(R.string.permission_grant_denied_title), msg.toString(), resources.getString(R.string.helpfirend_tv_sure_txt), true, object : CommonDialogListener {
                            override fun onCommonComplete(i: Int) {
                                // Button code 2 re-requests exactly the denied permissions;
                                // onRequestPermissionsResult then opens the picker. Any other code
                                // still opens the picker without the camera, as long as storage
                                // reading is allowed.
                                if (i == 2) {
                                    val arr = deniedPermissions.toTypedArray()
                                    ActivityCompat.requestPermissions(mActivity, arr, PERMISSION_REQUEST_CODE)
                                } else {
                                    if (!deniedPermissions.contains(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                                        openPicker(false)
                                    }
                                }
                            }
                        })
                        dialog.showFragment()
                    } else {
                        openPicker(true)
                    }
                } else {
                    val selector = PictureSelector.create(mActivity).openPreview()
                    selector.setImageEngine(GlideEngine.createGlideEngine())
                    // The grid position doubles as the preview index. This works because images
                    // are appended to both lists in the same order and the placeholder always sits
                    // last.
                    selector.startActivityPreview(i, false, ArrayList(selectedMedia))
                }
            }
        })
        imgListView.adapter = adapter
    }

    /**
     * Logs an analytics event, then sends the token, clinic id, question text and the comma-joined
     * attachment ids through the presenter.
     */
    private fun submitInquiry(intsList: List<ImgUploadResultBean>?) {
        val clickParams = LinkedHashMap<String, Any>()
        clickParams["style"] = "createFreeClinic"
        clickParams["name"] = "创建义诊咨询"
        MobclickAgent.onEventObject(mActivity, "FreeInquiry", clickParams)

        val sb = StringBuilder()
        if (intsList != null && intsList.isNotEmpty()) {
            for (result in intsList) {
                sb.append(result.attachmentId).append(",")
            }
            if (sb.length > 0) {
                // Trims the trailing comma, e.g. ids 11 and 12 give "11,12," and then "11,12". A
                // null or empty list leaves an empty string.
                sb.setLength(sb.length - 1)
            }
        }

        val params: MutableMap<String, Any> = mutableMapOf()
        val tokenMap = CommonUtils.getLoginToken()
        params["token"] = tokenMap
        // Throws if the clinic id is null.
        params["freeClinicId"] = freeClinicId!!
        val edit: EditText? = view?.findViewById(R.id.quickEdit)
        params["questionText"] = edit?.text.toString()
        params["imageId"] = sb.toString()
        presenter?.submitForm(params)
    }

    /**
     * Logs a success event and shows a dialog whose button returns to the previous page or closes
     * the activity.
     */
    override fun onUploadFinished() {
        val clickParams = LinkedHashMap<String, Any>()
        clickParams["style"] = "createFreeClinic"
        clickParams["name"] = "义诊提问成功"
        MobclickAgent.onEventObject(mActivity, "FreeClinicCreate", clickParams)

        DialogUtils.showTwoButtonDialog(mActivity, "提交成功", "OK", false, object : CommonDialogListener {
            override fun onCommonComplete(i: Int) {
                if (listener != null) {
                    listener?.backLastPage()
                } else {
                    mActivity.finishAfterTransition()
                }
            }
        }).showFragment()
    }

    override fun showUploadError(msg: String) {
        ToastUtil.showBottomLong(msg)
    }

    override fun setPresenter(sPresenter: ImageUploadPresenter?) {
        sPresenter?.let {
            // The cast throws if another ImageUploadPresenter type is passed; a null presenter is
            // ignored.
            presenter = sPresenter as SubmitPresenter
        }
    }

    override fun showUploadFailure(msg: String) {
        Toast.makeText(mActivity, msg, Toast.LENGTH_LONG).show()
    }

    /**
     * The second step of a submit with images: the uploaded attachments are posted with the form.
     */
    override fun showUploadedImages(intsList: List<ImgUploadResultBean>) {
        submitInquiry(intsList)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Handles the result of openPicker, which is launched with CHOOSE_REQUEST.
        if (resultCode == Activity.RESULT_OK && requestCode == PictureConfig.CHOOSE_REQUEST) {
            val selectList = PictureSelector.obtainSelectorList(data)
            if (selectList != null && !selectList.isEmpty()) {
                if (selectedMedia == null) {
                    selectedMedia = ArrayList()
                }
                if (imageList == null) {
                    imageList = ArrayList()
                }
                // Drop the "add image" placeholder; it is appended again below if there is room
                imageList?.let { list ->
                    for (i in list.indices) {
                        // Removes the first placeholder and stops, so removing during the index
                        // loop cannot skip or overrun an entry.
                        if (TextUtils.isEmpty(list[i].path)) {
                            list.removeAt(i)
                            break
                        }
                    }
                }
                for (media in selectList) {
                    Log.e("ccc", MyApplication.getInstance().getGson().toJson(media))
                    selectedMedia?.add(media)
                    imageCount++
                    var path = media.realPath
                    // The grid shows the compressed file when one exists.
                    if (media.isCompressed) {
                        path = media.compressPath
                    }
                    val bean = ImageSelectBean(path)
                    bean.setImgFile(File(path))
                    bean.setImgName(bean.getImgFile().name)
                    imageList?.add(bean)
                }
                // For example, 2 images plus the placeholder, then 3 picked: the placeholder is
                // dropped (2), 3 are added (5), and since 5 < 9 a new placeholder makes 6 entries.
                if ((imageList?.size ?: 0) < MAX_IMAGES) {
                    imageList?.add(ImageSelectBean(""))
                }
                adapter?.setmData(imageList)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * The camera tile is shown only when the caller knows the camera permission is granted.
     */
    private fun openPicker(enableCamera: Boolean) {
        val model = PictureSelector.create(mActivity).openGallery(SelectMimeType.ofImage())
        model.setImageSpanCount(4)
        model.setSelectionMode(2)
        model.setImageEngine(GlideEngine.createGlideEngine())
        model.setLanguage(0)
        model.isPreviewImage(true)
        model.isDisplayCamera(enableCamera)
        model.setCameraImageFormat(".jpg")
        model.isSelectZoomAnim(true)
        // Caps the new selection at the free slots, e.g. 3 images already chosen allow 6 more.
        model.setMaxSelectNum(MAX_IMAGES - imageCount)
        model.forResult(PictureConfig.CHOOSE_REQUEST)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host activity must implement FragmentChangeLisener, or this cast throws when the
        // fragment is attached.
        listener = context as FragmentChangeLisener
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        val deniedList = ArrayList<String>()
        when (requestCode) {
            PERMISSION_REQUEST_CODE -> {
                for (i in permissions.indices) {
                    // A non-zero result means the permission was not granted, since
                    // PERMISSION_GRANTED is 0.
                    if (grantResults[i] != 0) {
                        deniedList.add(permissions[i])
                    }
                }
            }
        }
        // Everything granted opens the picker with the camera. If only the camera is denied, the
        // picker opens without it. If storage reading is denied, nothing opens.
        if (deniedList.isEmpty()) {
            openPicker(true)
        } else if (!deniedList.contains(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            openPicker(false)
        }
    }
}
