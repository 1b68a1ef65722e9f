/*
 * Starts the plug-in through StandInServer several times within one test on the same temporary
 * folder, so config.yml and players.yml carry over between starts as across restarts. With the
 * default config a cooldown is on: a head from either command writes the player's end time to
 * players.yml under their id, and a non-operator is refused until then. switchCooldownOff covers
 * the case without cooldown.
 */
package de.velrimex.skull.commands;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.UUID;
import java.util.regex.Pattern;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.StandInServer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class Skull_CommandTest {

	static final String PREFIX = "[Steve] §8[§6Skulls§8] ";
	static final String SKULL = "[Steve] slot 0: 1 SKULL_ITEM:3 name=§eKopf von Notch owner=Notch textures=null\n"
			+ PREFIX + "§aDu hast den Kopf von §eNotch §aerhalten.\n";
	static final String CUSTOM_SKULL = PREFIX + "§aDu hast den Kopf §eApple §aerhalten.\n§7Textur-ID: §eabc\n";
	static final String PART_2 = "[Steve] §7Die Textur-ID steht am Ende der Textur-URL:\n§7http://textures.minecraft.net/texture/<Textur-ID>\n";
	static final String FULL = PREFIX + "§cDein Inventar ist voll.\n";

	@TempDir
	File server;

	String run(String input, String... args) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		StandInServer.run(server, args, new StringReader(input), new PrintStream(out, true, StandardCharsets.UTF_8));
		return out.toString(StandardCharsets.UTF_8);
	}

	static int count(String text, String part) {
		return text.split(Pattern.quote(part), -1).length - 1;
	}

	// As a server owner does: start once, set Cooldown: false in the written config.
	void switchCooldownOff() throws Exception {
		// An empty input only starts the plug-in, which writes config.yml; the edit needs that
		// file to hold the text Cooldown: true.
		run("", "Steve");
		Path config = server.toPath().resolve("plugins/Skulls/config.yml");
		Files.writeString(config, Files.readString(config).replace("Cooldown: true", "Cooldown: false"));
	}

	File players() {
		return new File(server, "plugins/Skulls/players.yml");
	}

	@Test
	void withoutCooldownBothCommandsGiveTheirHeads() throws Exception {
		switchCooldownOff();
		String out = run("/skull Notch\n/customskull Apple abc\n/skull Notch\n", "Steve", "skulls.command.skull", "skulls.command.customskull");
		// The custom head takes the next free slot, 1; only the start of its Base64 texture value
		// is checked.
		assertTrue(out.startsWith(SKULL + "[Steve] slot 1: 1 SKULL_ITEM:3 name=§eApple owner=null textures=e3"), out);
		assertTrue(out.contains(CUSTOM_SKULL), out);
		assertEquals(3, count(out, "] slot "));
		// skulls.command.builder alone is enough for both commands.
		assertEquals(2, count(run("/skull Notch\n/customskull Apple abc\n", "Steve", "skulls.command.builder"), "] slot "));
		assertFalse(players().exists());
	}

	@Test
	void withoutCooldownOnlyOperatorsAndBuildersAreAskedForARating() throws Exception {
		switchCooldownOff();
		// With only skulls.command.skull the rating line never shows.
		assertEquals(0, count(run("/skull Notch\n".repeat(36), "Steve", "skulls.command.skull"), "SkullDev"));
		int ratings = 0;
		// A builder need not be asked every time, so 108 heads over three starts must give at
		// least one rating line.
		for (int start = 0; start < 3; start++) {
			ratings += count(run("/skull Notch\n".repeat(36), "Steve", "skulls.command.builder"), "SkullDev");
		}
		assertTrue(ratings > 0);
	}

	@Test
	void cooldownRefusesBothCommandsUntilItsEndAlsoAfterARestart() throws Exception {
		long before = System.currentTimeMillis();
		String out = run("/skull Notch\n/customskull Apple abc\n", "Steve", "skulls.command.skull", "skulls.command.customskull");
		// Built from the name as OnlinePlayer.getUniqueId builds it, so it matches the key in
		// players.yml.
		String id = UUID.nameUUIDFromBytes("Steve".getBytes(StandardCharsets.UTF_8)).toString();
		FileConfiguration cfg = YamlConfiguration.loadConfiguration(players());
		long millis = cfg.getLong(id + ".Millis");
		assertEquals("Steve", cfg.getString(id + ".Name"));
		// Millis holds the cooldown's end, 300000 ms after the command, so it lies between before
		// plus 300000 and now plus 300000.
		assertTrue(millis >= before + 300000 && millis <= System.currentTimeMillis() + 300000, "Millis: " + millis);
		// CooldownEnd is Millis as day, month, year and time in the default time zone, and the
		// refusal quotes it.
		assertEquals(new SimpleDateFormat("dd.MM.yyyy HH:mm:ss").format(millis), cfg.getString(id + ".CooldownEnd"));
		String refused = PREFIX + "§cDu kannst diesen Befehl erst wieder am §e" + cfg.getString(id + ".CooldownEnd") + " §cnutzen.\n";
		// /customskull right after /skull is refused, so both commands share one cooldown.
		assertEquals(SKULL + refused, out);
		// A new start reads players.yml, so the cooldown outlasts a restart.
		assertEquals(refused, run("/skull Notch\n", "Steve", "skulls.command.skull"));
		// An operator gets the head during the cooldown.
		assertTrue(run("/skull Notch\n", "Steve", "op").startsWith(SKULL));

		cfg.set(id + ".Millis", System.currentTimeMillis() - 1000);
		cfg.save(players());
		// Once the time has passed, /customskull works again and starts a new cooldown.
		out = run("/customskull Apple abc\n/skull Notch\n", "Steve", "skulls.command.customskull", "skulls.command.skull");
		assertTrue(out.contains(CUSTOM_SKULL), out);
		assertEquals(1, count(out, "] slot "));
		// The trailing /skull is refused, so the custom head started a new cooldown.
		assertTrue(out.endsWith(" §cnutzen.\n"), out);
	}

	@Test
	void refusesWrongArgumentsNoPermissionTheConsoleAndAFullInventory() throws Exception {
		assertEquals(PREFIX + "§cBenutze: /skull <Spieler>\n" + PREFIX + "§cBenutze: /customskull <Name> <Textur-ID>\n" + PART_2,
				run("/skull\n/customskull Apple\n", "Steve", "skulls.command.skull", "skulls.command.customskull"));
		// A usage message starts no cooldown.
		assertFalse(players().exists());
		assertEquals((PREFIX + "§cDafür hast du keine Rechte.\n").repeat(2), run("/skull Notch\n/customskull Apple abc\n", "Steve"));
		assertEquals("[CONSOLE] §8[§6Skulls§8] §cDiesen Befehl kann nur ein Spieler nutzen.\n".repeat(2),
				run("skull Notch\ncustomskull Apple abc\n", "Steve", "op"));
		// An operator holds every permission and passes the cooldown, so 36 custom heads fill all
		// 36 slots.
		String out = run("/customskull Apple abc\n".repeat(36) + "/skull Notch\n/customskull Apple abc\n", "Steve", "op");
		assertEquals(36, count(out, "] slot "));
		// A full inventory gets no usage hint.
		assertTrue(out.endsWith(FULL + FULL), out);
	}
}
