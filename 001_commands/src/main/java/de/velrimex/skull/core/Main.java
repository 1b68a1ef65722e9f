/*
 * On enable, keeps itself for getPlugin, writes the default config, then makes one Skull_Command
 * the executor of both Skull and CustomSkull.
 */
package de.velrimex.skull.core;

import de.velrimex.skull.commands.Skull_Command;

import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin {

	private static Main plugin;

	@Override
	public void onEnable() {
		plugin = this;
		saveDefaultConfig();
		Skull_Command command = new Skull_Command();
		getCommand("Skull").setExecutor(command);
		getCommand("CustomSkull").setExecutor(command);
	}

	public static Main getPlugin() {
		return plugin;
	}
}
