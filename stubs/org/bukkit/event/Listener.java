// Stand-in for the Paper API: a holder of event handler methods.
package org.bukkit.event;

public interface Listener {
}
