/*
 * Lets the user pick or photograph an identity card image, shows and uploads it, and fills the
 * card fields with the recognition result. The flow runs from a picView tap, through the
 * permission check and the picker opened by openPictureSelector, to onActivityResult. From there,
 * showAndUploadPicture hands the file to the presenter, whose recognized data arrives in
 * showIdCardInfo. The commit button validates the filled text views. It then either passes the
 * values to the parent CardInputFragment or submits them through the presenter, depending on
 * whether medicalCardId is empty. gender, medicalCardId and presenter are the state shared across
 * these steps.
 */
package app.card.bind

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Environment
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import app.presenter.IdCardPresenter
import app.presenter.IdCardPresenterImpl
import app.presenter.IdCardView
import app.util.CommonUtils
import app.util.BarcodeUtils
import app.util.ToastUtil
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.engine.CropFileEngine
import com.dalveren.hxhapp.R
import com.dalveren.hxhapp.activitys.splash.LoginActivity
import com.dalveren.hxhapp.base.BaseFragment
import com.dalveren.hxhapp.base.GlideEngine
import com.dalveren.hxhapp.bean.IdCardResult
import com.dalveren.hxhapp.interf.OnItemClicks
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import org.jetbrains.anko.startActivity
import java.io.File
import java.io.IOException
import java.util.Locale

/**
 * The listener is taken only through the constructor. newInstance passes it in and also sets the
 * arguments Bundle, which is where medicalCardId is read from. A page the system recreates has no
 * listener.
 */
class IdCardFragment  constructor(lisenner:OnItemClicks<String>? = null): BaseFragment(), IdCardView{


    /**
     * Filled in init from the constructor argument, so it stays null when the fragment is built
     * with no argument.
     */
    var listener : OnItemClicks<String>? =null
    init {
        listener=lisenner
    }

    override fun getLayoutId(): Int {
     return   R.layout.fragment_scan_idcard
    }

    override fun initViews(view: View?) {
    }

    /**
     * The Bundle may carry "medicalCardId". When it is missing or empty, commit goes to the parent
     * fragment instead of the presenter.
     */
    companion  object {
        fun newInstance(bundle: Bundle, lisenner:OnItemClicks<String> ): IdCardFragment {
            val idCardFragment = IdCardFragment(lisenner)
            idCardFragment.arguments = bundle
            return idCardFragment
        }
    }
    /**
     * Set only through setPresenter. While it is null, the safe calls make upload, submit and stop
     * do nothing.
     */
    private var presenter: IdCardPresenterImpl? = null
    /**
     * A null argument keeps the current presenter. A non-null one is cast to IdCardPresenterImpl,
     * so any other IdCardPresenter implementation throws ClassCastException.
     */
    override fun setPresenter(presenter: IdCardPresenter?) {
        presenter?.let {
            this.presenter = presenter as IdCardPresenterImpl?
        }
    }

    private var medicalCardId:String? = ""
    /**
     * Reset to "" on every recognition, so commit derives it again from the ID number of the newly
     * shown card.
     */
    private var gender: String? = ""

    /**
     * Checked on every picView tap. Only the ones not yet granted are requested.
     */
    var permissions = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
    var missingPermissions: MutableList<String> = ArrayList()
    /**
     * Matched in onRequestPermissionsResult to recognize this fragment's own request.
     */
    private val permissionRequestCode = 0x04

    override fun initWeight(view: View) {
        // A missing key gives "" and null arguments give null. Both count as empty in the commit
        // check.
        medicalCardId = arguments?.getString("medicalCardId","")

    // Stays hidden until showAndUploadPicture displays an image.
    requireView().findViewById<View>(R.id.clearBtn).visibility = View.GONE
    requireView().findViewById<ImageView>(R.id.picView).setOnClickListener {

        // Cleared first, so the list holds only the permissions missing at this tap.
        missingPermissions.clear()
        for (i in permissions.indices) {
            val result = ContextCompat.checkSelfPermission(mActivity, permissions[i])
            if (result != PackageManager.PERMISSION_GRANTED) {
                missingPermissions.add(permissions[i])
            }
        }

        // With all permissions granted, the picker opens at once with the camera entry. Otherwise
        // it opens later from onRequestPermissionsResult.
        if (!missingPermissions.isEmpty()) {
            ActivityCompat.requestPermissions(mActivity, missingPermissions.toTypedArray(), permissionRequestCode)
        } else {
            openPictureSelector(true)
        }
    }

    // Restores the placeholder picture and hides the info panel and this button. The text views,
    // gender and the commit button visibility keep their values.
    requireView().findViewById<View>(R.id.clearBtn).setOnClickListener {
        requireView().findViewById<ImageView>(R.id.clearBtn).setImageDrawable(null)
        requireView().findViewById<ImageView>(R.id.picView).setImageResource(R.mipmap.cc_icon_scan_coners)
        requireView().findViewById<View>(R.id.picInfoView).visibility = View.GONE
        requireView().findViewById<View>(R.id.clearBtn).visibility = View.GONE
    }
        // The login check comes first, then the four required fields in order. The first failure
        // shows the toast and stops the handler.
        requireView().findViewById<Button>(R.id.btnCommit).setOnClickListener {

            // Without a login token the user is sent to LoginActivity and nothing is validated or
            // submitted.
            if (TextUtils.isEmpty(CommonUtils.getLoginToken())){
                mActivity.startActivity<LoginActivity>()
                return@setOnClickListener
            }
            val name = requireView().findViewById<TextView>(R.id.card_info_name).text.toString()
            if (TextUtils.isEmpty(name)) {
                ToastUtil.showBottomShort("信息不全不可提交")
                return@setOnClickListener
            }
            val Id = requireView().findViewById<TextView>(R.id.card_info_Id).text.toString()
            if (TextUtils.isEmpty(Id)) {
                ToastUtil.showBottomShort("信息不全不可提交")
                return@setOnClickListener
            }
            val ethnicKey= requireView().findViewById<TextView>(R.id.card_info_ethnic).text.toString()
            if (TextUtils.isEmpty(ethnicKey)) {
                ToastUtil.showBottomShort("信息不全不可提交")
                return@setOnClickListener
            }
            val addrKey=requireView().findViewById<TextView>(R.id.card_info_addr).text.toString()
            if (TextUtils.isEmpty(addrKey)) {
                ToastUtil.showBottomShort("信息不全不可提交")
                return@setOnClickListener
            }
            // The index from CommonUtils.getEthnicIndex is shifted by a fixed offset, so index 0
            // gives "219" and index 1 gives "220".
            val  ethnicValue=CommonUtils.getEthnicIndex(requireView().findViewById<TextView>(R.id.card_info_ethnic).text.toString())
            val nationId =(ethnicValue+219).toString()
            // Empty after each recognition, so it is derived here from the ID text. It then stays
            // set for later taps until the next recognition.
            if (gender.isNullOrEmpty()){
                gender= CommonUtils.getGender(requireView().findViewById<TextView>(R.id.card_info_Id).text.toString())
            }
            val  birthday= CommonUtils.formatDate(requireView().findViewById<TextView>(R.id.card_info_birthday).text.toString(), "yyyyMMdd","yyyy-MM-dd" )

            // The cast requires the parent to be a CardInputFragment. The ID is upper-cased with
            // Locale.CHINA, so a trailing "x" is sent as "X".
            if (TextUtils.isEmpty(medicalCardId)){  // 如果就医卡未绑定 则交给父fragment CardInputFragment 处理
                (this.parentFragment as  CardInputFragment).navigateToCardPwd(
                    ethnicKey, nationId, birthday,
                    requireView().findViewById<TextView>(R.id.card_info_Id).text.toString().uppercase(Locale.CHINA), gender!!,
                    addrKey, requireView().findViewById<TextView>(R.id.card_info_name).text.toString()
                )
            }else{
                // TextUtils.isEmpty counts null as empty, so medicalCardId is non-null in this
                // branch and the !! holds. "nation" sends the displayed ethnic text, including any
                // suffix added by showIdCardInfo.
                val map= mutableMapOf("identity" to requireView().findViewById<TextView>(R.id.card_info_Id).text.toString().uppercase(Locale.CHINA)
                    , "nation" to requireView().findViewById<TextView>(R.id.card_info_ethnic).text.toString()
                    , "nationId" to nationId, "bornDate" to birthday
                    , "medicalCardId" to medicalCardId!!, "token" to CommonUtils.getLoginToken())
                presenter?.submitRealNameAuth(map)
            }

        }
    // The new presenter is given this view. Its reference is not kept here; the field is filled
    // only if setPresenter is called.
    IdCardPresenterImpl(mActivity,this)
}

    /**
     * The presenter's callbacks only show toasts and leave the fields and buttons as they are.
     */
    override fun showRealNameSuccess() {
        ToastUtil.showBottomLong("认证成功")
    }


    override fun showRealNameError(msg: String) {

            ToastUtil.showBottomShort(msg)
    }

    override fun showUploadError(msg: String) {

        ToastUtil.showBottomShort(msg)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
     // CHOOSE_REQUEST is the code passed to forResult in openPictureSelector. Results with other
     // request codes are ignored.
     if (requestCode == PictureConfig.CHOOSE_REQUEST) {
         val selectList = PictureSelector.obtainSelectorList(data)
         if (selectList != null && !selectList.isEmpty()) {
             // Only the first selected item is used. Later checks override earlier ones, so when
             // it is compressed, the compress path is used.
             val media = selectList[0]
             var realPath = media.path
             if (media.isCut) {
                 realPath = media.cutPath
                 if (media.isCompressed) {
                     realPath = media.compressPath
                 }
             } else if (media.isCompressed) {
                 realPath = media.compressPath
             }
             showAndUploadPicture(realPath)
             Log.d("UserInfoActivity", "获得的图片地址：$realPath")
         }
     }
 }
    /**
     * When words_result is null, nothing changes and the commit button stays as it was. This
     * includes staying hidden if no card was recognized before.
     */
    override fun showIdCardInfo(info: IdCardResult) {
        if(info.words_result!=null){
            requireView().findViewById<View>(R.id.picInfoView).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.card_info_name).text=info.words_result.姓名.words
            requireView().findViewById<TextView>(R.id.card_info_Id).text=info.words_result.公民身份号码.words
            gender = ""
            // The suffix is added only when missing, so "X" becomes "X族" while "X族" stays
            // unchanged.
            val key=if(info.words_result.民族.words.contains("族"))
                        info.words_result.民族.words else
                            info.words_result.民族.words+"族"
            requireView().findViewById<TextView>(R.id.card_info_ethnic).text=key
            requireView().findViewById<TextView>(R.id.card_info_addr).text=info.words_result.住址.words
            requireView().findViewById<TextView>(R.id.card_info_birthday).text=info.words_result.出生.words
            // The commit button becomes visible only after a recognition that carries
            // words_result.
            requireView().findViewById<Button>(R.id.btnCommit).visibility=View.VISIBLE
        }
}

    override fun onDestroy() {
        // The presenter is stopped before the fragment's own teardown runs.
        presenter?.stop()
        super.onDestroy()
    }
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        if (requestCode == permissionRequestCode) {
            var hashReadPermissionDeny = false
            var hasReadPermissionRequest = false
            // Walks every result. It records whether a denied permission may show a rationale and
            // whether READ_EXTERNAL_STORAGE was part of this request.
            for (i in grantResults.indices) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    val requestPermission = permissions[i]
                    hashReadPermissionDeny = ActivityCompat.shouldShowRequestPermissionRationale(mActivity, requestPermission)
                }
                if (TextUtils.equals(Manifest.permission.READ_EXTERNAL_STORAGE, permissions[i])) {
                    hasReadPermissionRequest = true
                }
            }

            // With no denial, the picker opens with true. With a denial and
            // READ_EXTERNAL_STORAGE among the requested permissions, it opens with false. With a
            // denial but no read request, nothing opens.
            if (hashReadPermissionDeny) {
                if (hasReadPermissionRequest) {
                    openPictureSelector(false)
                }
            } else if (grantResults.all { it == PackageManager.PERMISSION_GRANTED }) {
                openPictureSelector(true)
            } else if (hasReadPermissionRequest) {
                openPictureSelector(false)
            }
        }
    }


    /**
     * The image is shown with the placeholder as fallback, then sent as one multipart part. The
     * part is named "file" and typed image/jpeg whatever the picked file's real format is.
     */
    fun  showAndUploadPicture(path:String){
            BarcodeUtils.loadUrlImageTransformed(mActivity, path, R.mipmap.cc_icon_scan_coners, requireView().findViewById(R.id.picView),10)
            requireView().findViewById<View>(R.id.clearBtn).visibility = View.VISIBLE
                val file = File(path)
                val  requestBody = RequestBody.create(MediaType.parse("image/jpeg"), file)
                val part = MultipartBody.Part.createFormData("file", file.name, requestBody)
                presenter?.uploadIdCardImage(part)
        }


    /**
     * Returns null when the app's external files directory for name cannot be obtained. That value
     * goes straight to setOutputCameraDir.
     */
    fun  getExternalDirPath(name:String):String?{
        val filePath = mActivity.getExternalFilesDir(name)
        if (filePath != null) {
            return filePath.absolutePath
        }
        return null
    }
    /**
     * hasPermission only decides whether the grid shows a camera entry. The rest of the setup is
     * the same for both values.
     */
    fun openPictureSelector(hasPermission:Boolean) {
        try {
            // The folder under the external storage root is created only when it does not exist
            // yet.
            val  desDir=  Environment.getExternalStorageDirectory()
            val fileName = "HxCloud"      // 自定义文件名称
            val   file =  File(desDir.path, fileName)
 if (!file.exists()) {
     file.mkdirs()
 }
        } catch (e: IOException) {
            e.printStackTrace()
        }
        // The gallery shows images only, four per row, with preview and zoom animation. It has no
        // crop engine, excludes GIFs and has no click sound.
        val selector = PictureSelector.create(mActivity).openGallery(SelectMimeType.ofImage())
        selector.setImageSpanCount(4)
        selector.setImageEngine(GlideEngine.createGlideEngine())
        selector.setSelectionMode(1)
        selector.isPreviewImage(true)
        selector.isDisplayCamera(hasPermission)
        selector.setCameraImageFormat(".jpg")
        selector.isSelectZoomAnim(true)
        // Camera shots are written as .jpg into the app's external "photo" directory.
        selector.setOutputCameraDir(getExternalDirPath("photo"))
        selector.setCropEngine(null as CropFileEngine?)
        selector.isGif(false)
        selector.isOpenClickSound(false)
        // The selection returns through onActivityResult under CHOOSE_REQUEST.
        selector.forResult(PictureConfig.CHOOSE_REQUEST)
    }

}
