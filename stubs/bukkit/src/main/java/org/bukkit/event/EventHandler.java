// Stand-in for the Bukkit server API.
package org.bukkit.event;

import java.lang.annotation.*;

/** Marks a listener method handling the event type of its one parameter. */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface EventHandler {
    EventPriority priority() default EventPriority.NORMAL;
    /** When true, the handler is skipped for an event that is already cancelled. */
    boolean ignoreCancelled() default false;
}
