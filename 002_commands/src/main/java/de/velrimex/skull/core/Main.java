package de.velrimex.skull.core;

import de.velrimex.skull.commands.Skull_Command;

import java.io.File;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin {

	private static Main plugin;
	/**
	 * The per-player cooldowns, and the file players.yml they are saved to.
	 */
	public File players;
	public FileConfiguration cfg;

	@Override
	public void onEnable() {
		plugin = this;
		saveDefaultConfig();
		players = new File(getDataFolder(), "players.yml");
		cfg = YamlConfiguration.loadConfiguration(players);
		// Skull_Command reads its static Cooldown from the config when the class loads, here.
		Skull_Command command = new Skull_Command();
		getCommand("Skull").setExecutor(command);
		getCommand("CustomSkull").setExecutor(command);
	}

	public static Main getPlugin() {
		return plugin;
	}
}
