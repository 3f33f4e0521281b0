/*
 * Declares the presenter contract paired with CategoryView4, adding nothing beyond BasePresenter.
 */
package app.presenter

import com.dalveren.hxhapp.ui.base.BasePresenter

interface CategoryPresenter3 : BasePresenter
