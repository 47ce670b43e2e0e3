// Stand-in for Bukkit's EntityDamageEvent: only what a death message needs, the cause.
package org.bukkit.event.entity;

import org.bukkit.event.Event;

public class EntityDamageEvent extends Event {
    public enum DamageCause {
        CONTACT, ENTITY_ATTACK, PROJECTILE, SUFFOCATION, FALL, FIRE, FIRE_TICK, MELTING, LAVA,
        DROWNING, BLOCK_EXPLOSION, ENTITY_EXPLOSION, VOID, LIGHTNING, SUICIDE, STARVATION, POISON,
        MAGIC, WITHER, FALLING_BLOCK, THORNS, CUSTOM
    }

    private final DamageCause cause;

    /**
     * Cause only here; Bukkit's constructor also takes the entity and damage.
     */
    public EntityDamageEvent(DamageCause cause) {
        this.cause = cause;
    }

    public DamageCause getCause() {
        return cause;
    }
}
