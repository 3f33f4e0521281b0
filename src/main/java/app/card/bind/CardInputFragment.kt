/*
 * Hosts a two-tab pager for entering identity details, with manual entry first and photo entry
 * second, and routes navigation through a host listener when there is one. initWeight builds both
 * child pages from one shared bundle carrying medicalCardId, attaches them to the tabs and picks
 * the title from whether that id is empty. The listener comes from the host in onAttach: when it
 * is set, back and close call backLastPage and the password step opens MedicalCardBindFragment in
 * the same container. Without it, back and close finish the activity and the password step starts
 * SimpleActivity with style "cardPwd". Permission and activity results are passed on only to the
 * photo-entry page.
 */
package app.card.bind

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import app.ui.adapter.TitledPagerAdapter
import app.util.StatusBarUtils
import com.dalveren.hxhapp.R
import com.dalveren.hxhapp.activitys.home.SimpleActivity
import com.dalveren.hxhapp.base.BaseFragment
import com.dalveren.hxhapp.interf.FragmentChangeLisener
import com.dalveren.hxhapp.interf.OnItemClicks
import kotlinx.android.synthetic.main.activity_adm_create.*
import org.jetbrains.anko.startActivity

class CardInputFragment  : BaseFragment() {

    /**
     * 接口监听
     */
    private var listener: FragmentChangeLisener? = null

    /**
     * 页面集合
     */
    private lateinit var fragments: MutableList<Fragment>

    private lateinit var titleList: MutableList<String>


    private lateinit var PagerAdapter: TitledPagerAdapter


    // 手动建档
    private lateinit var childFragment1: IdCardInfoFragment

    /**
     * 图片建档
     */
    private lateinit var childFragment2:IdCardFragment


    /**
     * Stays empty unless the arguments hold "medicalCardId", and its emptiness decides the page
     * title.
     */
    private var medicalCardId:String?=""



    /**
     * 跳转到输入档案密码
     */
    fun navigateToCardPwd(nation:String,nationId:String,bornDate:String,identity:String,gender:String,address:String,patientName:String){

        // The seven fields are stored under their own parameter names, and the activity path sends
        // the same keys plus "style", so either next page can read them by the same keys.
        val netBundle= Bundle()

        netBundle.putString("nation",nation)
        netBundle.putString("nationId",nationId)
        netBundle.putString("bornDate",bornDate)
        netBundle.putString("identity",identity)
        netBundle.putString("gender",gender)
        netBundle.putString("address",address)
        netBundle.putString("patientName",patientName)


        listener?.apply {
            // 不为空 在当前容器中打开新页面
            MedicalCardBindFragment.newInstance(netBundle).apply {
                // Inside apply, this is the new fragment, so the outer listener is reached through
                // the label; the page is passed on together with the bundle it was built from.
                this@CardInputFragment.listener?.startNewPage(this, netBundle)
            }
        } ?: run {
            // 为空 第一种跳转
            mActivity.startActivity<SimpleActivity> (
                 "style" to "cardPwd",
                 "nation" to nation,
                 "nationId" to nationId,
                 "bornDate" to bornDate,
                 "identity" to identity,
                 "gender" to gender,
                 "address" to address,
                 "patientName" to patientName

            )
        }
    }



    override fun getLayoutId(): Int {

        return R.layout.activity_adm_create

    }



    override fun initWeight(view: View) {

        StatusBarUtils.setTranslucent(mActivity)
        setStatusBarHeight(StatusBarUtils.getStatusBarHeight(mActivity))




        back_img.visibility = View.VISIBLE
        back_img.setOnClickListener {
            listener?.apply {
                // 如果不为空 直接显示返回
                backLastPage()
            } ?: run {
                mActivity.finishAfterTransition()
            }
        }


        arguments?.let {

            // A missing key gives the "" default; when arguments are null this block is skipped
            // and the field keeps its initial "".
            medicalCardId =arguments?.getString("medicalCardId","")


        }



        // For example, no id gives h_card_add, while an id such as "12" gives h_card_add_card.
        if (TextUtils.isEmpty(medicalCardId)) tv_title.text = resources.getString(R.string.h_card_add) else tv_title.text = resources.getString(R.string.h_card_add_card)


        val bundle = Bundle()

        bundle.putString("medicalCardId",medicalCardId)



        // Only "close" is handled and any other item is ignored; it repeats the back button's
        // choice between backLastPage and finishing.
        childFragment1 = IdCardInfoFragment.newInstance(bundle,  object : OnItemClicks<String>{
            override fun invoke(item: String, i: Int) {

                when(item){

                    "close" ->{
                        listener?.apply {
                            // 如果不为空 直接显示返回
                            backLastPage()
                        } ?: run {
                            mActivity.finishAfterTransition()
                        }

                    }
               }
            }

        })

        childFragment2 = IdCardFragment.newInstance(bundle, object : OnItemClicks<String> {
            override fun invoke(item: String, i: Int) {

                when(item){

                    "close" ->{
                        listener?.apply {
                            // 如果不为空 直接显示返回
                            backLastPage()
                        } ?: run {
                            mActivity.finishAfterTransition()
                        }

                    }
                }

            }

        })


        mTable.setSelectedTabIndicatorColor(ContextCompat.getColor(mActivity,R.color.green_alpha_100))
        // setupWithViewPager creates one tab per adapter page from titleList, so titleList and
        // fragments must keep the same order and length.
        mTable.removeAllTabs()

        fragments = ArrayList()
        titleList = ArrayList()


        // Index 0 is manual entry and index 1 is photo entry, matching the fragments list below.
        titleList.add(resources.getString(R.string.input_by_hand_str))
        titleList.add(resources.getString(R.string.input_by_pic_str))

        fragments.add(childFragment1)
        fragments.add(childFragment2)


        PagerAdapter = TitledPagerAdapter(childFragmentManager, fragments, titleList)
        mViewPager.adapter = PagerAdapter
        mTable.setupWithViewPager(mViewPager)

        // The pager opens on the manual entry page.
        mViewPager.currentItem = 0




    }




    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        // Below API 23 the listener is also taken from the activity here. In both overloads the
        // cast throws ClassCastException if the host does not implement FragmentChangeLisener.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            this.listener=activity as FragmentChangeLisener
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        this.listener=context as FragmentChangeLisener


    }


    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)


        // Only the photo-entry page receives these results. childFragment2 is lateinit, so it must
        // have been set by initWeight before any result arrives.
        childFragment2.onRequestPermissionsResult(requestCode,permissions,grantResults)

    }



    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        childFragment2.onActivityResult(requestCode,resultCode,data)

    }





    override fun onDestroyView() {
        super.onDestroyView()

    }





    companion object {

        /**
         * The bundle becomes the arguments unchanged and may be null, in which case medicalCardId
         * stays "".
         */
        fun newInstance(bundle: Bundle?): CardInputFragment {
            val fragment = CardInputFragment()

            fragment.arguments = bundle

            return fragment

        }
    }
}
