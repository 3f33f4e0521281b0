/*
 * Extends BaseActivity with a zero layout id and leaves both the state and widget setup hooks
 * empty.
 */
package com.dalveren.hxhapp.activitys.inpatient

import android.os.Bundle

import com.dalveren.hxhapp.base.BaseActivity

class AdmissionApplyNoticeFragment : BaseActivity() {

    override fun getLayoutId(): Int {
        return 0
    }

    override fun initState(savedInstanceState: Bundle?) {

    }


    override fun initWeight() {
    }


}
