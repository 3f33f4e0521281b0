/*
 * Handles string item clicks by ignoring every item and position.
 */
package com.dalveren.hxhapp.activitys.video

import com.dalveren.hxhapp.interf.OnItemClicks

class ForecastClickListener:OnItemClicks<String> {
    override fun invoke(item: String, position: Int) {

    }
}
