package com.lt.plugin;

/**
 * The type of a plug-in. The host calls its public methods by name, each taking
 * (JSONObject data, HostActivity activity, PluginCallback callback).
 */
public interface PluginHandler {
}
