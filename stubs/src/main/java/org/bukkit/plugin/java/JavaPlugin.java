// Stand-in for the Bukkit server API, which no registry here serves: only what the plug-ins call.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

// The base of a plug-in; StandInServer hands it its data folder and its commands before onEnable.
public abstract class JavaPlugin {

	File dataFolder;
	Map<String, PluginCommand> commands;
	private FileConfiguration config;

	public void onEnable() {
	}

	public File getDataFolder() {
		return dataFolder;
	}

	// Copies the jar's config.yml into the data folder unless one is there.
	public void saveDefaultConfig() {
		File file = new File(dataFolder, "config.yml");
		if (file.exists()) {
			return;
		}
		dataFolder.mkdirs();
		try (InputStream in = getClass().getClassLoader().getResourceAsStream("config.yml")) {
			Files.copy(in, file.toPath());
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	// The data folder's config.yml; a key missing there is read from the jar's config.yml.
	public FileConfiguration getConfig() {
		if (config == null) {
			config = YamlConfiguration.loadConfiguration(new File(dataFolder, "config.yml"));
			config.setDefaults(YamlConfiguration.loadConfiguration(new InputStreamReader(
					getClass().getClassLoader().getResourceAsStream("config.yml"), StandardCharsets.UTF_8)));
		}
		return config;
	}

	public PluginCommand getCommand(String name) {
		return commands.get(name.toLowerCase());
	}
}
