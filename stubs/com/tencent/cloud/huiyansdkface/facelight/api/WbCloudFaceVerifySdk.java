// Stand-in for Tencent face verification (com.tencent.cloud.huiyansdkface): there is no
// verification service here, so signing in to it fails and a verification never succeeds. Both
// answer on the main thread, as the SDK does.
package com.tencent.cloud.huiyansdkface.facelight.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.io.Serializable;

import com.tencent.cloud.huiyansdkface.facelight.api.listeners.WbCloudFaceVerifyLoginListener;
import com.tencent.cloud.huiyansdkface.facelight.api.listeners.WbCloudFaceVerifyResultListener;
import com.tencent.cloud.huiyansdkface.facelight.api.result.WbFaceError;
import com.tencent.cloud.huiyansdkface.facelight.api.result.WbFaceVerifyResult;
import com.tencent.cloud.huiyansdkface.facelight.process.FaceVerifyStatus;

/**
 * initSdk and startWbFaceVerifySdk ignore their context and input bundle and open no camera
 * screen, unlike the SDK, which shows its own; each posts one failure built by notAvailable.
 */
public class WbCloudFaceVerifySdk {
    private static final WbCloudFaceVerifySdk INSTANCE = new WbCloudFaceVerifySdk();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static WbCloudFaceVerifySdk getInstance() {
        return INSTANCE;
    }

    private static WbFaceError notAvailable() {
        return new WbFaceError("WBFaceErrorDomainLoginNetwork", "-1", "face verification not available",
                "no verification service");
    }

    public void initSdk(Context context, Bundle data, final WbCloudFaceVerifyLoginListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onLoginFailed(notAvailable());
            }
        });
    }

    public void startWbFaceVerifySdk(Context context, final WbCloudFaceVerifyResultListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onFinish(new WbFaceVerifyResult(false, notAvailable()));
            }
        });
    }

    /**
     * Does nothing here, as nothing is ever set up to free.
     */
    public void release() {
    }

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
