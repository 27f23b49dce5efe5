package com.lt.plugin.x5;

import com.lt.plugin.HostActivity;
import com.lt.plugin.PluginCallback;
import com.lt.plugin.PluginHandler;

import org.json.JSONObject;

/**
 * The X5 plug-in's video cache calls. Each task runs off the UI thread and replies on it.
 */
public class PX5 implements PluginHandler {
    public void getCacheSize(JSONObject data, HostActivity activity, PluginCallback callback) {
        new Thread(new CacheSizeTask(activity, callback)).start();
    }

    public void clearCache(JSONObject data, HostActivity activity, PluginCallback callback) {
        new Thread(new CacheClearTask(activity, callback)).start();
    }
}
