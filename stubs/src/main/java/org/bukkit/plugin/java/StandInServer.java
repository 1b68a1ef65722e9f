// Stand-in for a Bukkit server, which no registry here serves: it does the server's part in
// starting one plug-in and passing it the commands typed on standard input, and no more.
package org.bukkit.plugin.java;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.Reader;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.inventory.PlayerInventory;
import org.yaml.snakeyaml.Yaml;

public class StandInServer {

	// Arguments: the player's name, then "op" to make them an operator, and the permissions they
	// are granted.
	public static void main(String[] args) throws Exception {
		run(new File("."), args, new InputStreamReader(System.in, StandardCharsets.UTF_8), System.out);
	}

	// Starts the plug-in of plugin.yml with its data folder in serverFolder/plugins/, then reads
	// the input to its end: a line starting with "/" is typed by the player, any other at the
	// console.
	public static void run(File serverFolder, String[] args, Reader input, PrintStream out) throws Exception {
		URL description = StandInServer.class.getClassLoader().getResource("plugin.yml");
		Map<String, Object> yml;
		try (InputStream in = description.openStream()) {
			yml = new Yaml().load(in);
		}
		String path = description.toString();
		URL root = new URL(path.substring(0, path.length() - "plugin.yml".length()));
		// As on a server, each start loads the plug-in's own classes anew, in a loader of its own.
		URLClassLoader loader = new URLClassLoader(new URL[] { root }, StandInServer.class.getClassLoader()) {
			@Override
			protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
				synchronized (getClassLoadingLock(name)) {
					Class<?> loaded = findLoadedClass(name);
					try {
						return loaded != null ? loaded : findClass(name);
					} catch (ClassNotFoundException e) {
						return super.loadClass(name, resolve);
					}
				}
			}
		};
		JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) yml.get("main")).getDeclaredConstructor().newInstance();
		plugin.dataFolder = new File(serverFolder, "plugins/" + yml.get("name"));
		plugin.commands = new HashMap<>();
		for (Object name : ((Map<?, ?>) yml.get("commands")).keySet()) {
			plugin.commands.put(name.toString().toLowerCase(), new PluginCommand(name.toString()));
		}
		plugin.onEnable();

		Set<String> permissions = new HashSet<>(Arrays.asList(args).subList(1, args.length));
		CommandSender player = new OnlinePlayer(args[0], permissions.contains("op"), permissions, out);
		CommandSender console = new Console("CONSOLE", true, Set.of(), out);
		BufferedReader reader = new BufferedReader(input);
		for (String line; (line = reader.readLine()) != null;) {
			if (line.isBlank()) {
				continue;
			}
			CommandSender sender = line.startsWith("/") ? player : console;
			String[] words = line.replaceFirst("^/", "").trim().split(" +");
			PluginCommand command = plugin.getCommand(words[0]);
			if (command == null || command.getExecutor() == null) {
				sender.sendMessage("Unknown command: " + words[0]);
			} else {
				command.getExecutor().onCommand(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length));
			}
		}
	}

	// Every message a sender gets is printed with its name; an operator has every permission.
	private static class Console implements CommandSender {

		final String name;
		final boolean op;
		final Set<String> permissions;
		final PrintStream out;

		Console(String name, boolean op, Set<String> permissions, PrintStream out) {
			this.name = name;
			this.op = op;
			this.permissions = permissions;
			this.out = out;
		}

		@Override
		public void sendMessage(String message) {
			out.println("[" + name + "] " + message);
		}

		@Override
		public boolean hasPermission(String permission) {
			return op || permissions.contains(permission);
		}
	}

	private static class OnlinePlayer extends Console implements Player {

		private final PlayerInventory inventory;

		OnlinePlayer(String name, boolean op, Set<String> permissions, PrintStream out) {
			super(name, op, permissions, out);
			inventory = new PlayerInventory(out, name);
		}

		@Override
		public String getName() {
			return name;
		}

		// The same name gives the same id on every start.
		@Override
		public UUID getUniqueId() {
			return UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8));
		}

		@Override
		public boolean isOp() {
			return op;
		}

		@Override
		public PlayerInventory getInventory() {
			return inventory;
		}
	}
}
