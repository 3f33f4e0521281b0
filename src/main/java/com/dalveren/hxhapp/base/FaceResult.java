/*
 * Serializable holder for a face-scan result's identifiers.
 */
package com.dalveren.hxhapp.base;

import java.io.Serializable;

public class FaceResult implements Serializable {
    public String faceId;         //刷脸的唯一标识
    public String bizSeqNo;
    public String orderNo;
}
