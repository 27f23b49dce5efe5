package com.lt.plugin;

/**
 * The type of a request model that PluginUtils.fromJson fills.
 */
public interface IPluginModel {
}
