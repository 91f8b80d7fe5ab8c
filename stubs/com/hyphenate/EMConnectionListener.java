// Replacement of the Hyphenate (Easemob) IM SDK, which no registry serves: connection events.
package com.hyphenate;

public interface EMConnectionListener {
    void onConnected();

    void onDisconnected(int errorCode);
}
