/*
 * Holds one doctor's profile, consultation prices and optional number-source list as immutable
 * data, plus a sourceTime set after construction.
 */
package com.dalveren.hxhapp.bean

import kotlin.jvm.JvmField

data class docInfoBean(
    val positionIds: String,
    val appointmentEnabled: Boolean,
    val gender: String,
    val reaminNum: Int,
    val avatarUrl: String,
    val attentionCount: String,
    val hospitalName: String,
    val office: String,
    val numSource:List<NumSourceBean> ?,
    val userName:String,
    val good: String,
    val avgReply: String,
    val advisoryCount: String,
    val doctorName: String,
    val offlinePositionName: String,
    val avgScore: String,
    val doctorId: String,
    val unitsName: String,
    val offlinePositionIds: String,
    val twPrice: String,
    val audioPrice: String,
    val videoPrice: String,
    val zxTw: String,
    val zxAudio: String,
    val zxVideo: String,
    val hospitalId: String,
    val commentCount: String,
){
    /**
     * Declared in the body, so equals, hashCode, copy and toString ignore it; JvmField generates
     * no setter, letting setSourceTime below exist without a signature clash.
     */
    @JvmField
    var sourceTime:String = ""
    fun setSourceTime(sTime:String){
        sourceTime = sTime
    }
}
