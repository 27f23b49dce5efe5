/*
 * JSON options for a location request: watch mode, interval, address detail and notification text.
 */
package com.lt.plugin.qqloc.model;

import com.lt.plugin.IPluginModel;

public class LocationParams implements IPluginModel {
    public boolean watch;
    public int watchInterval;
    public boolean notAddress;
    public String notifyTitle;
    public String notifyContent;
}
