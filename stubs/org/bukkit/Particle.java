// Stand-in for the Paper API: particles, which the stand-in drops.
package org.bukkit;

public enum Particle {
    SONIC_BOOM,
    END_ROD
}
