// Stand-in for Tencent face verification's status types (com.tencent.cloud.huiyansdkface).
package com.tencent.cloud.huiyansdkface.facelight.process;

public class FaceVerifyStatus {
    public enum Mode { ACT, NUM, REFLECTION, GRADE }
}
