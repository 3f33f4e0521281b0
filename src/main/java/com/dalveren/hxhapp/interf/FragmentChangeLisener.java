/*
 * Navigation between fragments: open a BaseFragment with a Bundle, or open one while closing the
 * others. Go back, optionally passing a Bundle back.
 */
package com.dalveren.hxhapp.interf;

import android.os.Bundle;

import com.dalveren.hxhapp.base.BaseFragment;

/**
 * @ClassName FragmentChangeLisener
 * @Description Fragment切换接口
 */
public interface FragmentChangeLisener {

    void startNewPage(BaseFragment frag, Bundle bundle);

    void startNewPageAndCloseOther(BaseFragment frag);

    void backLastPage();
    void backLastPageWithBund(Bundle bundle);
}
