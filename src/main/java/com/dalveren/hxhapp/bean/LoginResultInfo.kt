/*
 * Models the user profile and token returned by login; token and hashSend are var so callers can
 * update them after construction.
 */
package com.dalveren.hxhapp.bean

data class LoginResultInfo(
    val tel2: String?,
    var hashSend: Boolean?,
    val orgName: String?,
    val gende: String?,
    val regionName: String?,
    val mobile: String?,
    val photo: String?,
    val userId: String?,
    val orgId: String?,
    var token: String?,
    val accountId: String?,
    val mobile2: String?,
    val nickname: String?,
    val name: String?,
    val fax2: String?,
    val tel: String?,
    val userType: String?,
    val position: String?,
    val fax: String?,
    val status: Int,
    val username: String?,
    val msg: String?,
    val code: Int
) {
    /**
     * Success means status 200 or 1; code and msg are not checked here.
     */
    fun isResponseOk(): Boolean {
        return status == 200 || status == 1
    }
}
