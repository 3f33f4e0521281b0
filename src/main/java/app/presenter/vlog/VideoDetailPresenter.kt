/*
 * Every request takes a loosely typed parameter map, the same form the comment and question
 * presenters use. VideoDetailView is typed to hold this presenter.
 */
package app.presenter.vlog

import com.dalveren.hxhapp.ui.base.BasePresenter

/**
 * Declares the praise, collect, follow and update requests.
 */
interface VideoDetailPresenter : BasePresenter {
    fun cancelPraise(parms: Map<String, Any>)
    fun cancelCollect(parms: Map<String, Any>)
    fun cancelFollow(parms: Map<String, Any>)
    fun praise(parms: Map<String, Any>)
    fun collect(parms: Map<String, Any>)
    fun follow(parms: Map<String, Any>)
    fun updateVideo(parms: Map<String, Any>)
}
