// Replacement of the Hyphenate (Easemob) IM SDK, which no registry serves: a body carrying a file: its local path and the address it is kept at after sending.
package com.hyphenate.chat;

public class EMFileMessageBody extends EMMessageBody {
    private String localUrl;
    private String remoteUrl = "";

    public EMFileMessageBody(String localUrl) {
        this.localUrl = localUrl;
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public void setLocalUrl(String localUrl) {
        this.localUrl = localUrl;
    }

    public String getRemoteUrl() {
        return remoteUrl;
    }

    public void setRemoteUrl(String remoteUrl) {
        this.remoteUrl = remoteUrl;
    }
}
