/*
 * Subclass of the push SDK's JCommonService that adds nothing of its own.
 */
package com.soltafen.fuli.app.ui.services;

import cn.jpush.android.service.JCommonService;

public class JPushService extends JCommonService {
}
