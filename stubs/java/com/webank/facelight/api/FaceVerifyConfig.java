// Stand-in for the face-verification SDK's settings holder (com.webank.facelight, not served):
// keeps the log switch the caller sets; nothing else reads it in this build.
package com.webank.facelight.api;

public class FaceVerifyConfig {

    private static FaceVerifyConfig instance;
    private boolean logEnabled;

    public static synchronized FaceVerifyConfig getInstance() {
        if (instance == null) {
            instance = new FaceVerifyConfig();
        }
        return instance;
    }

    public void enableLog(boolean enable) {
        logEnabled = enable;
    }

    public boolean isLogEnabled() {
        return logEnabled;
    }
}
