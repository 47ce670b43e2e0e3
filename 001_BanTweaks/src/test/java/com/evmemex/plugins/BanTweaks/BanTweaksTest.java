package com.evmemex.plugins.BanTweaks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.evmemex.plugins.BanTweaks.Types.Frame;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Scanner;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import standin.StandinServer;

/**
 * Runs BanTweaks in the stand-in console server and reads what the console lines print.
 */
public class BanTweaksTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
	private StandinServer server;
	private BanTweaks plugin;

	/** Starts the server; each pair of texts replaces the first with the second in the bundled configuration. */
	private BanTweaks start(String... replacements) throws Exception {
		InputStream in = getClass().getClassLoader().getResourceAsStream("Configuration.yml");
		String text = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		for (int i = 0; i < replacements.length; i += 2) {
			assertTrue(replacements[i], text.contains(replacements[i]));
			text = text.replace(replacements[i], replacements[i + 1]);
		}
		File config = new File(folder.getRoot(), "plugins/BanTweaks/Configuration.yml");
		config.getParentFile().mkdirs();
		Files.write(config.toPath(), text.getBytes(StandardCharsets.UTF_8));
		server = new StandinServer(folder.getRoot(), new PrintStream(bytes, true, "UTF-8"));
		server.load(getClass().getClassLoader());
		server.enable();
		type("join Steve op", "join Alex");
		plugin = (BanTweaks) server.getPluginManager().getPlugin("BanTweaks");
		return plugin;
	}

	private String type(String... lines) throws Exception {
		bytes.reset();
		for (String line : lines) {
			server.line(line);
		}
		return bytes.toString("UTF-8");
	}

	/** The player's record as saved now. */
	private BBPlayer record(String name) {
		return new BBPlayer(plugin, name);
	}

	private static void has(String out, String... lines) {
		for (String line : lines) {
			assertTrue(out, out.contains(line + "\n"));
		}
	}

	@Test
	public void enableCreatesTheFolderAndLoadsReasonsAndLimits() throws Exception {
		folder.delete();
		server = new StandinServer(folder.getRoot(), new PrintStream(bytes, true, "UTF-8"));
		server.load(getClass().getClassLoader());
		server.enable();
		BanTweaks plugin = (BanTweaks) server.getPluginManager().getPlugin("BanTweaks");
		assertTrue(new File(folder.getRoot(), "plugins/BanTweaks/Configuration.yml").isFile());
		assertTrue(new File(folder.getRoot(), "plugins/BanTweaks/Data").isDirectory());
		assertEquals("Hacking", plugin.AllBans.get(3).get("Name"));
		assertEquals(true, plugin.AllBans.get(3).get("WKTB"));
		assertEquals(3, Frame.WARNINGS.max());
		assertEquals(2, Frame.KICKS.max());
	}

	@Test
	public void mainScreenReasonsAndOwnCounts() throws Exception {
		start();
		has(type("chat Alex /bantweaks"), "[Alex] &6/Punish <Player> <Reason>&5 -- &6Punish a player for a numbered reason");
		has(type("chat Alex /bantweaks viewreasons"), "[Alex] &5[&6BanTweaks&5]&6You do not have permission to do that!");
		has(type("perm Alex BanTweaks.ViewReasons", "chat Alex /bantweaks viewreasons"), "[Alex] &61) &5Spamming", "[Alex] &63) &5Hacking");
		type("chat Steve /punish Alex 2");
		has(type("chat Alex /bantweaks me"), "[Alex] &6Warnings: &51&6/&53", "[Alex] &6Kicks: &50&6/&52", "[Alex] &6Tempbans: &50&6/&52");
		has(type("perm Alex BanTweaks.NoMe", "chat Alex /bantweaks me"), "[Alex] &5[&6BanTweaks&5]&6You do not have permission to do that!");
	}

	@Test
	public void warningsLeadToAKickThenATempbanForTheReasonsTimeout() throws Exception {
		start();
		has(type("chat Steve /punish Alex 1"), "[Steve] &5[&6BanTweaks&5]&6Alex was warned.",
				"[Alex] &5[&6BanTweaks&5]&6&cSteve warned you for Spamming. Warnings left: 2");
		type("chat Steve /punish Alex 1", "chat Steve /punish Alex 1");
		has(type("chat Steve /punish Alex 2"), "[kick Alex] &6Steve&5 has kicked you!", "[kick Alex] &6Reason: &5Swearing");
		type("join Alex", "chat Steve /punish Alex 2", "join Alex");
		long before = System.currentTimeMillis();
		String out = type("chat Steve /punish Alex 1");
		has(out, "[kick Alex] &5Steve&6 has tempbanned you!", "[kick Alex] &6Unbanned in: &50");
		long end = record("Alex").getActiveTempbanFrame().getTimeout();
		assertTrue(end >= before + 3600000 && end <= System.currentTimeMillis() + 3600000);
		has(type("join Alex"), "[refused Alex] &6Steve&5 has tempbanned you!");
	}

	@Test
	public void aWktbReasonBansAtOnceUntilUnbanned() throws Exception {
		start();
		has(type("chat Steve /punish Alex 3"), "[Steve] &5[&6BanTweaks&5]&6Alex was banned at once.",
				"[kick Alex] &6Steve&5 has permanently banned you!");
		has(type("join Alex"), "[refused Alex] &6Steve&5 has permanently banned you!", "[refused Alex] &6Reason: &5Hacking");
		has(type("console unban alex"), "[INFO] &5[&6BanTweaks&5]&6alex was unbanned.");
		assertTrue(type("join Alex").contains("[Server] &eAlex joined the game.\n"));
		has(type("chat Steve /unban Alex"), "[Steve] &5[&6BanTweaks&5]&6Alex is not banned.");
	}

	@Test
	public void aTempbanEndsAtItsEndTime() throws Exception {
		start("Timeout: 3600000", "Timeout: 300", "Kicks: 2", "Kicks: 0");
		type("chat Steve /punish Alex 1", "chat Steve /punish Alex 1", "chat Steve /punish Alex 1");
		has(type("chat Steve /punish Alex 1"), "[kick Alex] &5Steve&6 has tempbanned you!");
		assertTrue(type("join Alex").startsWith("[refused Alex]"));
		Thread.sleep(400);
		assertTrue(type("join Alex").contains("[Server] &eAlex joined the game.\n"));
	}

	@Test
	public void aTempbanPastTheTempbanLimitBans() throws Exception {
		start("Kicks: 2", "Kicks: 0", "Tempbans: 2", "Tempbans: 1");
		type("chat Steve /punish Alex 1", "chat Steve /punish Alex 1", "chat Steve /punish Alex 1", "chat Steve /punish Alex 1");
		type("console unban Alex", "join Alex");
		has(type("chat Steve /punish Alex 1"), "[kick Alex] &6Steve&5 has permanently banned you!");
		has(type("join Alex"), "[refused Alex] &6Steve&5 has permanently banned you!");
	}

	@Test
	public void unbanLiftsATempbanOfAnOfflinePlayer() throws Exception {
		start("Kicks: 2", "Kicks: 0");
		type("chat Steve /punish Alex 1", "chat Steve /punish Alex 1", "chat Steve /punish Alex 1", "chat Steve /punish Alex 1");
		has(type("join Alex"), "[refused Alex] &6Steve&5 has tempbanned you!");
		has(type("chat Steve /unban"), "[Steve] &6/BanTweaks Me&5 -- &6Your warnings, kicks and tempbans");
		has(type("perm Bob BanTweaks.unban", "join Bob", "chat Bob /unban Alex"), "[Bob] &5[&6BanTweaks&5]&6Alex was unbanned.");
		assertTrue(record("Alex").getActiveTempbanFrame() == null);
		assertTrue(type("join Alex").contains("[Server] &eAlex joined the game.\n"));
	}

	@Test
	public void punishRefusals() throws Exception {
		start();
		type("join Bob", "perm Bob BanTweaks.Exempt");
		has(type("chat Steve /punish Bob 1"), "[Steve] &5[&6BanTweaks&5]&6Bob may not be punished.");
		has(type("chat Steve /punish Alex one"), "[Steve] &5[&6BanTweaks&5]&6one is not a reason number.");
		has(type("chat Steve /punish Alex 9"), "[Steve] &62) &5Swearing");
		has(type("chat Steve /punish Nobody 1"), "[Steve] &5[&6BanTweaks&5]&6Player Nobody is not online!");
		has(type("chat Alex /punish Bob 1"), "[Alex] &5[&6BanTweaks&5]&6You do not have permission to do that!");
		has(type("chat Steve /punish Alex"), "[Steve] &6/Unban <Player>&5 -- &6Lift a player's ban or tempban");
		assertEquals(0, record("Bob").getFrame(Frame.WARNINGS) + record("Alex").getFrame(Frame.WARNINGS));
	}

	@Test
	public void pardonResetsTheNamedCount() throws Exception {
		start();
		type("chat Steve /punish Alex 1", "chat Steve /punish Alex 1");
		has(type("chat Steve /pardon Alex WARNING"), "[Steve] &5[&6BanTweaks&5]&6The WARNING count was reset.");
		assertEquals(0, record("Alex").getFrame(Frame.WARNINGS));
		has(type("chat Steve /pardon Alex strikes"), "[Steve] &5[&6BanTweaks&5]&6strikes is not one of kick, warning, tempban or ban.");
		has(type("chat Steve /pardon Nobody kicks"), "[Steve] &5[&6BanTweaks&5]&6Player Nobody is not online!");
	}

	@Test
	public void theUpdateCheckReadsTheFeedAfter100TicksAndTellsAnOpWhoJoins() throws Exception {
		File feed = folder.newFile("files.rss");
		Files.write(feed.toPath(), "<rss><channel><item><title>v1.1.0</title></item></channel></rss>".getBytes(StandardCharsets.UTF_8));
		BanTweaks plugin = start("Enable Update Checks: false", "Enable Update Checks: true",
				"'http://dev.bukkit.org/server-mods/bantweaks/files.rss'", "'" + feed.toURI() + "'");
		assertFalse(type("tick 99", "join Ann op").contains("[Ann]"));
		type("tick 1");
		assertTrue(plugin.hasUpdate);
		String join = type("join Bob op", "join Carl");
		has(join, "[Bob] &5[&6BanTweaks&5]&6You have &5v1.0.0&6 while BanTweaks has &5v1.1.0");
		assertFalse(join, join.contains("[Carl]"));
		Files.write(feed.toPath(), "<rss><channel><item><title>v1.0.0</title></item></channel></rss>".getBytes(StandardCharsets.UTF_8));
		assertFalse(type("tick 864000", "join Dan op").contains("[Dan]"));
	}

	@Test
	public void metricsStartUnlessOptedOut() throws Exception {
		File optOut = new File(folder.getRoot(), "plugins/PluginMetrics/config.yml");
		optOut.getParentFile().mkdirs();
		Files.write(optOut.toPath(), "opt-out: true\n".getBytes(StandardCharsets.UTF_8));
		start();
		assertTrue(bytes.toString("UTF-8"), type("tick 1").isEmpty());
		Files.write(optOut.toPath(), "opt-out: false\n".getBytes(StandardCharsets.UTF_8));
		start();
		has(type("tick 1"), "[INFO] [Metrics] BanTweaks 1.0.0");
	}
}
