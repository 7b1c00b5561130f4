// Stand-in for the Paper API: whoever sends a command, keeping the messages it receives.
package org.bukkit.command;

import java.util.ArrayList;
import java.util.List;

import net.kyori.adventure.text.Component;

public class CommandSender {

    public final List<Component> messages = new ArrayList<>();
    public String name = getClass().getSimpleName();
    public boolean op;

    public String getName() {
        return name;
    }

    public void sendMessage(Component message) {
        messages.add(message);
    }

    /**
     * Ignores the permission name, unlike Paper.
     */
    public boolean hasPermission(String permission) {
        return op;
    }
}
