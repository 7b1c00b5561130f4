// Stand-in for the Paper API: sounds, which the stand-in drops.
package org.bukkit;

public enum Sound {
    ENTITY_WARDEN_SONIC_BOOM
}
