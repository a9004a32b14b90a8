/*
 * Empty final subclass of JPushReceiver that adds no behaviour of its own.
 */
package com.soltafen.fuli.app.ui.receivers;

public final class JPushReceiver_ extends JPushReceiver {
}
