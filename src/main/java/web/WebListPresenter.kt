/*
 * Empty presenter contract for the web list screen, extending BasePresenter.
 */
package web

import com.dalveren.hxhapp.ui.base.BasePresenter

interface WebListPresenter : BasePresenter {

}
