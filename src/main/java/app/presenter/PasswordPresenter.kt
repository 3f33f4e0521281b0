/*
 * Adds nothing to BasePresenter; checkPassword exists only on PasswordPresenterImpl.
 */
package app.presenter

import com.dalveren.hxhapp.ui.base.BasePresenter

interface PasswordPresenter : BasePresenter
