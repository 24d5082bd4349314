/*
 * Static front for one private EventBus instance that is separate from EventBus.getDefault(), so
 * only subscribers registered through register here get events sent with post.
 */
package proton.tv.utils.EventBus;

import org.greenrobot.eventbus.EventBus;

public class EventBusHelper {

    private static EventBus bus = new EventBus();

    public static void post(Object event){
        bus.post(event);
    }

    public static void register(Object classToRegister){
        bus.register(classToRegister);
    }

    public static void unregister(Object classToUnregister){
        bus.unregister(classToUnregister);
    }

    public static boolean isRegistered(Object classToCheck){
        return  bus.isRegistered(classToCheck);
    }
}
