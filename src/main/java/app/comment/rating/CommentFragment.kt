package app.comment.rating

import android.app.Activity
import android.content.Context
import android.graphics.BitmapFactory
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RatingBar
import android.widget.TextView
import app.clinic.net.ApiClient
import app.clinic.net.ProgressObserver
import app.dialog.MaxLengthWatcher
import app.util.CommonUtils
import app.util.StatusBarUtils
import app.util.ToastUtil
import com.dalveren.hxhapp.R
import com.dalveren.hxhapp.base.BaseFragment
import com.dalveren.hxhapp.base.BaseResult
import com.dalveren.hxhapp.http.ResponeThrowable
import com.dalveren.hxhapp.http.interf.ObserverResponseListener
import com.dalveren.hxhapp.interf.FragmentChangeLisener

// 评论界面
class CommentFragment: BaseFragment(){

    /**
     * Set in onAttach from the host. When it is null, every exit path closes the activity with
     * finishAfterTransition instead of calling backLastPage.
     */
    private var listener: FragmentChangeLisener?=null
    private var orderId:String?=null
    private var doctorId:String?=null
    /**
     * The comment box limit, used both by MaxLengthWatcher and by the counter label below.
     */
    private var maxLength:Int=100

    companion object {
        /**
         * The bundle should hold "orderId" and "doctorId" strings; initWeight reads them back from
         * arguments.
         */
        fun newInstance(bundle: Bundle?):CommentFragment{
            var fragment = CommentFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getLayoutId(): Int  = R.layout.comment_activity_layout2

    override fun initWeight(view: View) {

        // Makes the status bar transparent, then sizes the status bar spacer to its measured
        // height so the title is not covered.
        StatusBarUtils.transparentStatusBar(mActivity)
        setStatusBarHeight(StatusBarUtils.getStatusBarHeight(mActivity))

        requireView().findViewById<LinearLayout>(R.id.rightLin)?.visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.view_root)?.setBackgroundResource(R.color.white)
        requireView().findViewById<TextView>(R.id.tv_title)?.text = "评价"
        requireView().findViewById<TextView>(R.id.title)?.text = "—— 咨询结束，请评价 ——"

        requireView().findViewById<ImageView>(R.id.back_img)?.visibility = View.VISIBLE
        requireView().findViewById<ImageView>(R.id.back_img)?.setOnClickListener {
            if (listener != null) {
                listener?.backLastPage()
            }else{
                mActivity.finishAfterTransition()
            }
        }
        if (arguments != null) {
            orderId = arguments?.getString("orderId")
            doctorId = arguments?.getString("doctorId")
        }
        // Both ids are needed later, because postComment force-unwraps them with !! when it builds
        // the request map.
        if(TextUtils.isEmpty(orderId) || TextUtils.isEmpty(doctorId)){
            ToastUtil.showBottomLong("参数错误")
            if (listener != null) {
                listener?.backLastPage()
            }else{
                mActivity.finishAfterTransition()
            }
        }

        // Fallback height used when the star bitmap cannot be decoded.
        var height=20

        try {
            // If decodeResource returns null, bmp.height throws a NullPointerException; the catch
            // absorbs it and height stays 20.
            val bmp = BitmapFactory.decodeResource(activity!!.resources, R.mipmap.star_2)
            height = bmp.height
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Gives the RatingBar the star image's own pixel height, so the stars are not clipped or
        // stretched.
        val linearParams = requireView().findViewById<RatingBar>(R.id.startBar).layoutParams
        linearParams.height = height
        requireView().findViewById<RatingBar>(R.id.startBar).layoutParams = linearParams

        requireView().findViewById<EditText>(R.id.commentEdit)?.addTextChangedListener(MaxLengthWatcher(requireView().findViewById<EditText>(R.id.commentEdit),
                maxLength,
                object : MaxLengthWatcher.OnCountChangedListener{
                    override fun onCountChanged(left: Int) {
                        Log.d("dialog","callback: left=======$left")
                        // Shows characters used out of the limit. For example, left = 70 with
                        // maxLength 100 shows "30/100".
                        requireView().findViewById<TextView>(R.id.limit).text = (maxLength-left).toString()+"/"+maxLength
                    }
                }))

        requireView().findViewById<TextView>(R.id.submit)?.setOnClickListener {
            // An untouched bar reads 0.0, so submission is blocked until at least one star is
            // picked.
            if(requireView().findViewById<RatingBar>(R.id.startBar).rating == 0.0F) {
                ToastUtil.showBottomShort("请对本课程进行评分")
                return@setOnClickListener
            }
            // Ratings below 4 must come with text. For example, 3.5 stars with empty text stops
            // here, while 4 stars with empty text passes.
            if(requireView().findViewById<RatingBar>(R.id.startBar).rating<4){
                if(TextUtils.isEmpty(requireView().findViewById<EditText>(R.id.commentEdit).text.toString())){
                    ToastUtil.showBottomShort("请输入评价内容哦！")
                    return@setOnClickListener
                }
            }
            // Low ratings also need at least 5 characters. For example, 3 stars with "good" (4
            // characters) is rejected.
            if(requireView().findViewById<RatingBar>(R.id.startBar).rating<4){
                if(requireView().findViewById<EditText>(R.id.commentEdit).text.toString().length<5){
                    ToastUtil.showBottomShort("请输入有效的评价内容，评价内容太短！")
                    return@setOnClickListener
                }
            }
            val score = requireView().findViewById<RatingBar>(R.id.startBar).rating
            val comment = requireView().findViewById<EditText>(R.id.commentEdit).text.toString()
            // The score is sent as a Float here and truncated by toInt in postComment, so 3.5
            // becomes 3.
            postComment(score,comment)
        }

    }

    private fun postComment(rating:Float,content:String){
        val observer = object : ObserverResponseListener<BaseResult<Any>> {
            override fun onNext(result: BaseResult<Any>?) {
                // On success, RESULT_OK is set with the activity's own intent so the caller can
                // detect the new comment, and then the page is closed. On failure the server's msg
                // is shown if it has one, otherwise a generic failure toast.
                if (result != null && result.isResponseOk){
                    ToastUtil.showBottomLong("评论成功")
                    mActivity?.setResult(Activity.RESULT_OK,mActivity.intent)
                    if (listener != null) {
                        listener?.backLastPage()
                    }else{
                        mActivity.finishAfterTransition()
                    }
                }else if(result != null && !TextUtils.isEmpty(result.msg)){
                    ToastUtil.showBottomLong(result.msg)
                }else{
                    ToastUtil.showBottomLong("评论失败")
                }
            }

            // Network or parsing errors arrive here. The throwable's msg is preferred, otherwise
            // the same generic failure text is shown.
            override fun onError(e: ResponeThrowable?) {
                if (e != null && !TextUtils.isEmpty(e.msg)){
                    ToastUtil.showBottomLong(e.msg)
                }else{
                    ToastUtil.showBottomLong("评论失败")
                }
            }
        }
        val subscriber = ProgressObserver<BaseResult<Any>>(mActivity, observer, false, true)
        // The request body contains the two ids, the truncated score, the raw comment text and the
        // current login token.
        val map = mutableMapOf<String, Any>(
                "orderId" to orderId!!,
                "doctorId" to doctorId!!,
                "score" to rating.toInt(),
                "content" to content,
                "token" to CommonUtils.getLoginToken()
        )

        // Wraps the createComment call with the progress observer, so its results reach onNext or
        // onError above.
        ApiClient.getInstance().subscribeSimple(ApiClient.getInstance().apiService.createComment(map),subscriber)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast throws if the hosting context does not implement FragmentChangeLisener, so any
        // host of this fragment must implement it.
        listener = context as FragmentChangeLisener
    }

    // 低于 API 23 时通过 onAttach(Activity) 获取监听
    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) listener = activity as FragmentChangeLisener
    }
}
