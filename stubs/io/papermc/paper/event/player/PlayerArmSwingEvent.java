// Stand-in for the Paper API: a player's arm swing.
package io.papermc.paper.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerEvent;

public class PlayerArmSwingEvent extends PlayerEvent {

    /**
     * Paper's event also records which hand swung; this stub takes only the player.
     */
    public PlayerArmSwingEvent(Player player) {
        super(player);
    }
}
