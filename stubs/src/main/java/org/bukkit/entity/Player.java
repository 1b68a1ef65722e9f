// Stand-in for the Bukkit server API, which no registry here serves: only what the plug-ins call.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.command.CommandSender;
import org.bukkit.inventory.PlayerInventory;

public interface Player extends CommandSender {

	String getName();

	UUID getUniqueId();

	boolean isOp();

	PlayerInventory getInventory();
}
