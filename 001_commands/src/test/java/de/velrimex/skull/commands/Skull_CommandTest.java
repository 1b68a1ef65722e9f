/*
 * Starts the plug-in through StandInServer on each run call, types the given lines and returns all
 * it prints. The first run argument names the player and the rest are permissions or op. Lines
 * starting with / come from that player, any others from the console.
 */
package de.velrimex.skull.commands;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.plugin.java.StandInServer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class Skull_CommandTest {

	static final String PREFIX = "[Steve] §8[§6Skulls§8] ";
	static final String SUCCESS = PREFIX + "§aDu hast den Kopf von §eNotch §aerhalten.\n";
	static final String FULL = PREFIX + "§cDein Inventar ist voll.\n";

	@TempDir
	File server;

	String run(String input, String... args) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		StandInServer.run(server, args, new StringReader(input), new PrintStream(out, true, StandardCharsets.UTF_8));
		return out.toString(StandardCharsets.UTF_8);
	}

	static int count(String text, String part) {
		// Splitting with limit -1 keeps trailing empty pieces, so pieces minus one is the count:
		// "aXbX" split on "X" gives a, b and an empty piece, so 2; Pattern.quote makes the [ in
		// the parts literal.
		return text.split(Pattern.quote(part), -1).length - 1;
	}

	@Test
	void startWritesTheConfigAndAnswersBothCommands() throws Exception {
		String out = run("/skull\n/customskull Apple\n", "Steve", "skulls.command.skull", "skulls.command.customskull");
		assertTrue(new File(server, "plugins/Skulls/config.yml").isFile());
		assertEquals(PREFIX + "§cBenutze: /skull <Spieler>\n"
				+ PREFIX + "§cBenutze: /customskull <Name> <Textur-ID>\n"
				+ "[Steve] §7Die Textur-ID steht am Ende der Textur-URL:\n§7http://textures.minecraft.net/texture/<Textur-ID>\n", out);
	}

	@Test
	void skullGivesTheNamedPlayersHeadAndSometimesAsksForARating() throws Exception {
		String out = run("/skull Notch\n".repeat(36), "Steve", "skulls.command.skull");
		// The first head fills slot 0 as a player skull of damage 3, owned by Notch and with no
		// texture.
		assertTrue(out.startsWith("[Steve] slot 0: 1 SKULL_ITEM:3 name=§eKopf von Notch owner=Notch textures=null\n" + SUCCESS), out);
		assertEquals(36, count(out, SUCCESS));
		int ratings = count(out, "§c·•●§bSkullDev");
		// The rating line must show after some of the 36 heads but not after all of them.
		assertTrue(ratings > 0 && ratings < 36, "ratings: " + ratings);
	}

	@Test
	void customSkullGivesAHeadWithTheTexture() throws Exception {
		String out = run("/customskull Apple abc123\n", "Steve", "skulls.command.customskull");
		Matcher item = Pattern.compile("\\[Steve\\] slot 0: 1 SKULL_ITEM:3 name=§eApple owner=null textures=(\\S+)\n").matcher(out);
		assertTrue(item.lookingAt(), out);
		// The texture value is Base64 of JSON whose URL ends in the given Textur-ID.
		assertEquals("{textures:{SKIN:{url:\"http://textures.minecraft.net/texture/abc123\"}}}",
				new String(Base64.getDecoder().decode(item.group(1)), StandardCharsets.UTF_8));
		assertTrue(out.contains(PREFIX + "§aDu hast den Kopf §eApple §aerhalten.\n§7Textur-ID: §eabc123\n"), out);
	}

	@Test
	void refusesWithoutPermissionAtTheConsoleAndWithAFullInventory() throws Exception {
		assertEquals((PREFIX + "§cDafür hast du keine Rechte.\n").repeat(2), run("/skull Notch\n/customskull Apple abc\n", "Steve"));
		assertEquals("[CONSOLE] §8[§6Skulls§8] §cDiesen Befehl kann nur ein Spieler nutzen.\n".repeat(2),
				run("skull Notch\ncustomskull Apple abc\n", "Steve", "op"));
		String out = run("/customskull Apple abc\n".repeat(36) + "/skull Notch\n/customskull Apple abc\n", "Steve", "op");
		assertEquals(36, count(out, "] slot "));
		// 36 custom heads fill all 36 slots, after which both commands report a full inventory and
		// add nothing.
		assertTrue(out.endsWith(FULL + FULL), out);
	}
}
