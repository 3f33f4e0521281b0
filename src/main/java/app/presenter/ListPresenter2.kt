/*
 * Declares a presenter contract that adds no members to BasePresenter.
 */
package app.presenter

import com.dalveren.hxhapp.ui.base.BasePresenter

interface ListPresenter2 : BasePresenter
