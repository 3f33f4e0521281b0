/*
 * Shows an introduction screen: a pager of full-screen images that the user swipes through before
 * reaching login. initWeight fills introViews first and only then builds the pager, whose adapter
 * count, last-page tap handler and offscreen limit all read that list. Two controls swap
 * visibility as pages change: skip before the last page, enter on it. Every exit path starts
 * LoginActivity and then finishes this activity through AppManager.
 */
package com.dalveren.hxhapp.activitys.splash

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import app.util.BarcodeUtils
import app.util.LayoutFixHelper
import com.dalveren.hxhapp.R
import com.dalveren.hxhapp.base.AppManager
import com.dalveren.hxhapp.base.BaseActivity
import java.util.ArrayList
import kotlinx.android.synthetic.main.activity_introduce.*
import org.jetbrains.anko.startActivity

class IntroduceActivity : BaseActivity() {

    /**
     * The adapter and page listener both read this list, and its last index marks the final page.
     */
    private val introViews = ArrayList<ImageView>()

    override fun getLayoutId(): Int {
        return R.layout.activity_introduce
    }

    override fun initState(savedInstanceState: Bundle?) {
    }

    private fun createIntroImageView(): ImageView {
        val imageView = ImageView(this)
        val layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // FIT_XY stretches each image to fill the whole page regardless of aspect ratio.
        imageView.scaleType = ImageView.ScaleType.FIT_XY
        imageView.layoutParams = layoutParams
        return imageView
    }

    private fun setupViewPager() {
        // The pager starts as if more pages follow; the listener below updates these controls when
        // a page is selected.
        step_over.visibility = View.VISIBLE
        step_in.visibility = View.GONE
        vp_intro.adapter = object : PagerAdapter() {
            override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {

                // Pages are the views kept in introViews, so destroying one only detaches it from
                // the container.
                container.removeView(`object` as View)
            }

            override fun getCount(): Int {
                return introViews.size
            }

            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                val view = introViews[position]
                // Only the final page's image becomes tappable, and it leaves the intro the same
                // way the buttons do.
                if (position == introViews.size - 1) {
                    view.setOnClickListener {
                        startActivity<LoginActivity>()
                        AppManager.getAppManager().finishActivity(this@IntroduceActivity)
                    }
                }


                container.addView(view)

                return view
            }

            override fun isViewFromObject(view: View, `object`: Any): Boolean {
                return view === `object`
            }

        }
        // Keeping every page within the offscreen limit stops pages being destroyed and re-added
        // while swiping.
        vp_intro.offscreenPageLimit = introViews.size
        vp_intro.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                // With introCount 1, index 0 is the last page, so enter shows and skip hides.
                if (position == introViews.size - 1) {
                    step_over.visibility = View.GONE
                    step_in.visibility = View.VISIBLE
                } else {
                    step_over.visibility = View.VISIBLE
                    step_in.visibility = View.GONE
                }
            }
        })
        step_over.setOnClickListener {
            startActivity<LoginActivity>()
            AppManager.getAppManager().finishActivity(this@IntroduceActivity)
        }
        step_in.setOnClickListener {
            startActivity<LoginActivity>()
            AppManager.getAppManager().finishActivity(this@IntroduceActivity)
        }
    }

    fun initData() {
        introViews.clear()
        // Sets how many pages are built; 1 yields a single page at index 0.
        val introCount = 1;

        for (index in 0 until introCount) {
            introViews.add(createIntroImageView())
            // intro images use consecutive resource ids starting at the first one
            BarcodeUtils.loadResImage(this, R.mipmap.ic_intro_1 + index, introViews[index])
        }


    }

    override fun initWeight() {
        // When a soft navigation bar is present, LayoutFixHelper adjusts the content root before
        // the pages are built.
        if (LayoutFixHelper.hasSoftNavigationBar(this)) {
            LayoutFixHelper.assistView(findViewById(android.R.id.content))
        }
        // Must run before setupViewPager, which reads introViews for its count and offscreen
        // limit.
        initData()
        setupViewPager();

    }

}
