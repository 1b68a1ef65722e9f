// Stand-in for the Bukkit server API, which no registry here serves: only what the plug-ins call.
package org.bukkit.command;

public interface CommandExecutor {

	boolean onCommand(CommandSender sender, Command cmd, String label, String[] args);
}
