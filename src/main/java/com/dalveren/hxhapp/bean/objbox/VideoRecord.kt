/*
 * ObjectBox entity holding per-user video URL, completion flag and progress; id 0 means unsaved.
 */
package com.dalveren.hxhapp.bean.objbox

import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id

@Entity
data class VideoRecord(
        @Id
var id: Long = 0,
var userId: String?=null,
var videoId: String,
var videoUrl: String?=null,
var isComplete: Boolean,
var progress: Long)
