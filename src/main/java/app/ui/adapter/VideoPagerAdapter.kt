/*
 * Feeds a ViewPager2 with one VideoDetailFragment per video, each built on demand from the video
 * at that position and the position itself. The page count always equals the size of the video
 * list given at construction.
 */
package app.ui.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.dalveren.hxhapp.bean.VideoModel
import app.video.detail.VideoDetailFragment

class VideoPagerAdapter(
    activity: FragmentActivity,
    val videos: List<VideoModel>
) : FragmentStateAdapter(activity) {

    override fun createFragment(position: Int): Fragment =
        VideoDetailFragment.newInstance(
            videos[position],
            position
        )

    override fun getItemCount(): Int = videos.size
}
