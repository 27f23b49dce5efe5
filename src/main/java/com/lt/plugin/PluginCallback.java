package com.lt.plugin;

/**
 * The host's callback for a plug-in call. keep is true when more replies may follow.
 */
public interface PluginCallback {
    void callback(int code, String data, boolean keep);
}
