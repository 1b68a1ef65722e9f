// Stand-in for the Bukkit server API, which no registry here serves: only what the plug-ins call.
package org.bukkit.command;

// A command of plugin.yml, handed to its executor by the server.
public class PluginCommand extends Command {

	private CommandExecutor executor;

	public PluginCommand(String name) {
		super(name);
	}

	public void setExecutor(CommandExecutor executor) {
		this.executor = executor;
	}

	public CommandExecutor getExecutor() {
		return executor;
	}
}
