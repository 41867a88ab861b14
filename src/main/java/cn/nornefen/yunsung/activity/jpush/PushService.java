/*
 * Declares a push service that takes all its behaviour from JPush's JCommonService.
 */
package cn.nornefen.yunsung.activity.jpush;

import cn.jpush.android.service.JCommonService;

public class PushService extends JCommonService {
}
