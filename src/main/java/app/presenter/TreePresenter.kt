/*
 * Marker presenter interface that declares nothing beyond BasePresenter.
 */
package app.presenter

import com.dalveren.hxhapp.ui.base.BasePresenter

interface TreePresenter:BasePresenter {
}
