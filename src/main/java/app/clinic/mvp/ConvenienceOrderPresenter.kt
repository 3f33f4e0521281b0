/*
 * Marker interface adding no members to BasePresenter; ConvenienceOrderView uses it as its
 * BaseView type argument.
 */
package app.clinic.mvp

import com.dalveren.hxhapp.ui.base.BasePresenter

interface  ConvenienceOrderPresenter:BasePresenter{
}
