// Stand-in for the server API, not the real one.
package org.bukkit;

import org.bukkit.command.ConsoleCommandSender;

public interface Server {
    ConsoleCommandSender getConsoleSender();

    void broadcastMessage(String message);

    String getMinecraftVersion();
}
