/*
 * One shared instance wraps the given values in an EventBusModel and posts it to the default
 * greenrobot EventBus; the three-argument form sends 0 as the extra int.
 */
package dalnetro.risk.utils.eventbus;

import de.greenrobot.event.EventBus;

public class EventBusUtils {
    private static final EventBusUtils instance = new EventBusUtils();

    public static EventBusUtils getInstance() {
        return instance;
    }

    public void postEventBus(int type, Object object, String message) {
        postEventBus(type, object, message, 0);
    }

    public void postEventBus(int type, Object object, String message, int anInt) {
        EventBus.getDefault().post(new EventBusModel(type, object, message, anInt));
    }
}
