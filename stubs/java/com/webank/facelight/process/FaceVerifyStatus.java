// Stand-in for the face-verification SDK's status holder (com.webank.facelight, not served): only
// the verification modes callers pass in InputData.
package com.webank.facelight.process;

public class FaceVerifyStatus {

    public enum Mode {
        REFLECTION,
        ACT,
        NUM,
        GRADE
    }
}
