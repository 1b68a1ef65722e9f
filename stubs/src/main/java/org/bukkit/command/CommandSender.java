// Stand-in for the Bukkit server API, which no registry here serves: only what the plug-ins call.
package org.bukkit.command;

public interface CommandSender {

	void sendMessage(String message);

	boolean hasPermission(String permission);
}
