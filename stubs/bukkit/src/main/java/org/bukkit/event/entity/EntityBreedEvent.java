// Stand-in for the Bukkit server API.
package org.bukkit.event.entity;

import org.bukkit.entity.LivingEntity;
import org.bukkit.event.*;

public class EntityBreedEvent extends Event implements Cancellable {
    private final LivingEntity child, breeder;
    private boolean cancel;

    public EntityBreedEvent(LivingEntity child, LivingEntity breeder) {
        this.child = child;
        this.breeder = breeder;
    }

    public LivingEntity getEntity() { return child; }
    public LivingEntity getBreeder() { return breeder; }
    @Override public boolean isCancelled() { return cancel; }
    @Override public void setCancelled(boolean cancel) { this.cancel = cancel; }
}
