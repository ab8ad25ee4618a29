/*
 * Stand-in for the SDK's pay and report server: keeps the orders and events sent to it.
 * Every order is unpaid until a test's own call marks it paid.
 */
package cc.sylerel.server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SdkServer {

    /** Orders as {payType, orderId}, oldest first. */
    public static final List<String[]> orders = new ArrayList<>();
    /** Reported events: the values with the event's name under "event". */
    public static final List<Map<String, Object>> events = new ArrayList<>();
    private static final Set<String> paid = new HashSet<>();

    public static void placeOrder(String payType, String orderId) {
        orders.add(new String[]{payType, orderId});
    }

    public static void report(String event, Map<String, Object> values) {
        Map<String, Object> e = new HashMap<>(values);
        e.put("event", event);
        events.add(e);
    }

    public static boolean isPaid(String orderId) {
        return paid.contains(orderId);
    }

    public static void markPaid(String orderId) {
        paid.add(orderId);
    }
}
