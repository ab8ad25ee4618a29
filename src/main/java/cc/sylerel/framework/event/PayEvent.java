/*
 * Forwards a named pay event and its values unchanged to SdkServer.report.
 */
package cc.sylerel.framework.event;

import cc.sylerel.server.SdkServer;

import java.util.Map;

public class PayEvent {

    /** 上报支付事件 */
    public static void upload(String event, Map<String, Object> values) {
        SdkServer.report(event, values);
    }
}
