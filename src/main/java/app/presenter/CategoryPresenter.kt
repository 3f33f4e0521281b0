/*
 * Presenter type that adds no members to BasePresenter; CategoryView is bound to it.
 */
package app.presenter

import com.dalveren.hxhapp.ui.base.BasePresenter

interface CategoryPresenter:BasePresenter{


}
