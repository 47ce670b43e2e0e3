/*
 * Covers enable, reload and stop: the four settings files written on first start, the automatic
 * messages on their timer, the update check that reads a feed file, and the metrics that a
 * settings file can turn off. Time moves only by "tick N" console lines, so timed tasks are
 * checked at exact tick counts.
 */
package com.evmemex.plugins.chattweaks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LifecycleTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void enableCreatesTheFilesAndDisableStopsTheTasksAndClearsTheMaps() throws Exception {
		Host host = new Host(folder.getRoot()).start();
		for (String name : new String[] {"Configuration", "Messages", "SpamConfig", "DeathConfig"}) {
			assertTrue(name, new File(folder.getRoot(), "plugins/ChatTweaks/" + name + ".yml").isFile());
		}
		// The two automatic messages, two registered channels and the "example" replacer all come
		// from the bundled settings.
		assertEquals(2, host.plugin().AutomaticMessages.size());
		assertEquals(2, host.plugin().channelHolder.getRegisteredChannels().size());
		assertEquals("Example-Text", host.plugin().Replacers.get("example"));

		// After stop the lists are empty and no task prints anything, even over 100000 ticks.
		host.type("stop");
		assertTrue(host.plugin().AutomaticMessages.isEmpty());
		assertTrue(host.plugin().SpamList.isEmpty());
		assertEquals("", host.type("tick 100000"));
	}

	@Test
	public void automaticMessagesCycleWithHeaderPrefixAndFooter() throws Exception {
		Host host = new Host(folder.getRoot()).start();
		// The first message comes at tick 20 between header and footer, and the next waits 6000
		// ticks. So 20 + 5999 ticks are silent, tick 6020 brings message two, and 6000 more wrap
		// back to the first.
		String first = host.type("tick 20");
		assertTrue(first, first.contains("[Server] &5----------\n[Server] &5[&6AM&5] &6Welcome to the server!\n[Server] &5----------\n"));
		assertEquals("", host.type("tick 5999"));
		assertTrue(host.type("tick 1").contains("[Server] &5[&6AM&5] &6Type /ct info"));
		assertTrue(host.type("tick 6000").contains("&6Welcome to the server!"));
	}

	@Test
	public void aReloadRestartsTheAutomaticMessagesOnce() throws Exception {
		Host host = new Host(folder.getRoot()).start();
		host.type("console ct reload", "console ct reload");
		// Splitting on the prefix gives 2 pieces for one occurrence, so two reloads still leave a
		// single timer rather than one each.
		assertEquals(2, host.type("tick 20").split("&6AM&5]").length);
	}

	@Test
	public void reloadingTheConfigKeepsThePrefixOfTheAutomaticMessages() throws Exception {
		Host host = new Host(folder.getRoot()).start();
		assertTrue(host.type("console ct reload config", "tick 20").contains("[Server] &5[&6AM&5] &6Welcome to the server!"));
	}

	@Test
	public void aBlankPrefixFallsBackToThePluginPrefix() throws Exception {
		// A prefix of one space is treated as blank and replaced by the plugin prefix, which has
		// no trailing space.
		Host host = new Host(folder.getRoot()).edit("Configuration.yml", "Prefix: '&5[&6AM&5] &6'", "Prefix: ' '").start();
		assertTrue(host.type("tick 20").contains("[Server] &5[&6ChatTweaks&5]&6Welcome to the server!"));
	}

	@Test
	public void theUpdateCheckReadsTheFeedAndTellsAnOp() throws Exception {
		File feed = folder.newFile("files.rss");
		Files.write(feed.toPath(), ("<rss><channel><title>ChatTweaks</title><item><title>v1.2.0</title></item>"
				+ "<item><title>v1.1.0</title></item></channel></rss>").getBytes(StandardCharsets.UTF_8));
		// The feed URL is swapped for a local file URI, so the check reads the file written above.
		Host host = new Host(folder.getRoot())
				.edit("Configuration.yml", "Enable Update Checks: false", "Enable Update Checks: true")
				.edit("Configuration.yml", "'http://dev.bukkit.org/server-mods/chat-tweaks/files.rss'", "'" + feed.toURI() + "'")
				.start();
		// The check runs at tick 100. After 99 ticks nothing is known; after one more, the first
		// item's title, v1.2.0, becomes the new version rather than the channel title.
		host.type("tick 99");
		assertFalse(host.plugin().hasUpdate);
		host.type("tick 1");
		assertEquals("v1.2.0", host.plugin().newversion);
		String join = host.type("join Steve op", "join Alex");
		// Only the op, Steve, is told of the update on joining.
		assertTrue(join, join.contains("[Steve] &5[&6ChatTweaks&5]&6You have &5v1.0.0&6 while ChatTweaks has &5v1.2.0"));
		assertFalse(join, join.contains("[Alex] &5[&6ChatTweaks&5]&6An update"));
	}

	@Test
	public void anUnreadableFeedKeepsTheCurrentVersion() throws Exception {
		Host host = new Host(folder.getRoot()).start();
		// The URL points at a file that does not exist, and getVersion then returns the version
		// passed in.
		host.plugin().Configuration.getHash().put("Misc.Update URL", new File(folder.getRoot(), "none.rss").toURI().toString());
		assertEquals("v1.0.0", host.plugin().getVersion("v1.0.0"));
	}

	@Test
	public void metricsStartUnlessOptedOut() throws Exception {
		Host host = new Host(folder.getRoot()).start();
		assertTrue(host.type("tick 1").contains("[INFO] [Metrics] ChatTweaks 1.0.0; Channel integration: Yes=1 No=0"));
		assertTrue(new File(folder.getRoot(), "plugins/PluginMetrics/config.yml").isFile());
		host.type("stop");

		// Writing opt-out: true into the metrics settings before a new start in the same folder
		// stops the metrics line.
		File optOut = new File(folder.getRoot(), "plugins/PluginMetrics/config.yml");
		Files.write(optOut.toPath(), "opt-out: true\n".getBytes(StandardCharsets.UTF_8));
		Host again = new Host(folder.getRoot()).start();
		assertFalse(again.type("tick 1").contains("[Metrics]"));
	}
}
