/*
 * Subclasses JPush's JCommonService without adding anything.
 */
package com.albeza.albeza_shop.receiver;

import cn.jpush.android.service.JCommonService;

public class PushService extends JCommonService {
}
