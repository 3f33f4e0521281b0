/*
 * Fixes BaseResponse's payload type to FaceResult and adds no members of its own.
 */
package com.dalveren.hxhapp.bean;

import com.dalveren.hxhapp.base.FaceResult;
import com.webank.normal.net.BaseResponse;

public class GetFaceIdResponse extends BaseResponse<FaceResult> {
}
