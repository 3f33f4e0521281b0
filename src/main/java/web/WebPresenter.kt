/*
 * Empty presenter contract for the web screen, extending BasePresenter.
 */
package web

import com.dalveren.hxhapp.ui.base.BasePresenter

interface WebPresenter : BasePresenter {

}
