package app.presenter

import com.dalveren.hxhapp.ui.base.BasePresenter

interface CategoryPresenter2 : BasePresenter
