// Stand-in for the face-verification SDK's entry point (com.webank.facelight, not served): the
// verification service is not part of this build, so initSdk always answers onLoginFailed and
// startWbFaceVerifySdk answers a result that is not a success. No face check is reported as done
// unless a test sets verifiedForTest.
package com.webank.facelight.api;

import android.content.Context;
import android.os.Bundle;

import com.webank.facelight.api.listeners.WbCloudFaceVerifyLoginListener;
import com.webank.facelight.api.listeners.WbCloudFaceVerifyResultListener;
import com.webank.facelight.api.result.WbFaceError;
import com.webank.facelight.api.result.WbFaceVerifyResult;
import com.webank.facelight.process.FaceVerifyStatus;

import java.io.Serializable;

public class WbCloudFaceVerifySdk {

    private static WbCloudFaceVerifySdk instance;

    /** Set only by a test's own call: the login and the check then answer that the face was verified. */
    public static boolean verifiedForTest;

    public static synchronized WbCloudFaceVerifySdk getInstance() {
        if (instance == null) {
            instance = new WbCloudFaceVerifySdk();
        }
        return instance;
    }

    private static WbFaceError unavailable() {
        return new WbFaceError(WbFaceError.WBFaceErrorDomainNativeProcess, "-1",
                "人脸核身服务不可用", "face verification SDK is not included in this build");
    }

    public void initSdk(Context context, Bundle data, WbCloudFaceVerifyLoginListener loginListener) {
        if (loginListener != null && verifiedForTest) {
            loginListener.onLoginSuccess();
        } else if (loginListener != null) {
            loginListener.onLoginFailed(unavailable());
        }
    }

    public void startWbFaceVerifySdk(Context context, WbCloudFaceVerifyResultListener listener) {
        if (listener != null) {
            listener.onFinish(verifiedForTest ? new WbFaceVerifyResult(true, "99", "90", null)
                    : new WbFaceVerifyResult(false, unavailable()));
        }
    }

    public void release() {
    }

    /** The data of one verification, handed to initSdk in its Bundle under "inputData". */
    public static class InputData implements Serializable {
        public final String faceId;
        public final String agreementNo;
        public final String openApiAppId;
        public final String openApiAppVersion;
        public final String openApiNonce;
        public final String openApiUserId;
        public final String openApiSign;
        public final FaceVerifyStatus.Mode verifyMode;
        public final String keyLicence;

        public InputData(String faceId, String agreementNo, String openApiAppId, String openApiAppVersion,
                         String openApiNonce, String openApiUserId, String openApiSign,
                         FaceVerifyStatus.Mode verifyMode, String keyLicence) {
            this.faceId = faceId;
            this.agreementNo = agreementNo;
            this.openApiAppId = openApiAppId;
            this.openApiAppVersion = openApiAppVersion;
            this.openApiNonce = openApiNonce;
            this.openApiUserId = openApiUserId;
            this.openApiSign = openApiSign;
            this.verifyMode = verifyMode;
            this.keyLicence = keyLicence;
        }
    }
}
