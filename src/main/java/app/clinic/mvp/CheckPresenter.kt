/*
 * Declares a presenter contract that adds no members to BasePresenter.
 */
package app.clinic.mvp

import com.dalveren.hxhapp.ui.base.BasePresenter

interface CheckPresenter : BasePresenter
