/*
 * Declares an empty subclass of JPush's JCommonService, inheriting all its behaviour unchanged.
 */
package com.dalveren.hxhapp.services

import cn.jpush.android.service.JCommonService

class XService : JCommonService()
