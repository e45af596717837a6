// Stand-in for the Bukkit server: hands events to the registered handlers.
package org.bukkit.plugin;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {
    private record Handler(Listener listener, Method method, int priority) {}

    private final List<Handler> handlers = new ArrayList<>();

    /**
     * Ignores plugin; Bukkit rejects a plugin that is not enabled.
     */
    public void registerEvents(Listener listener, JavaPlugin plugin) {
        for (Method method : listener.getClass().getMethods()) {
            EventHandler annotation = method.getAnnotation(EventHandler.class);
            if (annotation != null && method.getParameterCount() == 1)
                handlers.add(new Handler(listener, method, annotation.priority().ordinal()));
        }
        handlers.sort(Comparator.comparingInt(Handler::priority));
    }

    /** Calls every handler that takes this event, in priority order. */
    public void callEvent(Object event) throws ReflectiveOperationException {
        // A handler's exception stops the loop here; Bukkit logs it and continues.
        for (Handler handler : handlers)
            if (handler.method().getParameterTypes()[0].isInstance(event))
                handler.method().invoke(handler.listener(), event);
    }
}
