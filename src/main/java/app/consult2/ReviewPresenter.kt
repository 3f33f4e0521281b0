/*
 * Presenter type for the review screen; it adds nothing to BasePresenter.
 */
package app.consult2

import com.dalveren.hxhapp.ui.base.BasePresenter

interface ReviewPresenter : BasePresenter
