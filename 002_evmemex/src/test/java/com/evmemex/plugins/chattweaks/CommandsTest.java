/*
 * Exercises the /ct subcommands end to end. Each test types console lines into a fresh server in
 * its own temporary folder and checks the text printed for them. The assertions read a line
 * starting with a bracketed player name as a message to that player, "[Server]" as a broadcast,
 * "[sound X]" as a sound played to X and "[INFO]" as a log line. Steve joins with op and Alex
 * without, so the same subcommand can be checked both allowed and refused.
 */
package com.evmemex.plugins.chattweaks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CommandsTest {
	/**
	 * A new folder per test keeps files written by one test, such as purged data or edited YAML,
	 * from reaching the next.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private Host host;

	/**
	 * Runs before each test, so every test begins with Steve (op) and Alex online.
	 */
	@Before
	public void start() throws Exception {
		host = new Host(folder.getRoot()).noSpam().start();
		host.type("join Steve op", "join Alex");
	}

	/**
	 * Each expected line must be followed by a newline, so it has to end a printed line. The whole
	 * output is the failure message, which shows what was printed instead.
	 */
	private static void has(String out, String... lines) {
		for (String line : lines) {
			assertTrue(out, out.contains(line + "\n"));
		}
	}

	@Test
	public void theMainScreenShowsTheLinesThePlayerMayUse() throws Exception {
		String alex = host.type("chat Alex /ct");
		has(alex, "[Alex] &6/ChatTweaks Top&5 -- &6Get the most trended items!", "[Alex] &6/Ct&5 -- &6Alias for /ChatTweaks");
		// BroadCast stays hidden until Alex gets ChatTweaks.Broadcast. The console, whose lines
		// print with [INFO], also gets the Lockdown entry.
		assertFalse(alex, alex.contains("BroadCast"));
		host.type("perm Alex ChatTweaks.Broadcast");
		has(host.type("chat Alex /ct"), "[Alex] &6/ChatTweaks BroadCast&5 -- &6Broadcast a message");
		has(host.type("console ct"), "[INFO] &6/ChatTweaks Lockdown&5 -- &6Put the chat under lockdown mode.");
	}

	@Test
	public void infoWrongSubcommandAndMissingPermission() throws Exception {
		has(host.type("chat Alex /ct info"), "[Alex] &d!example&5 - &6 will give you &dExample-Text");
		// An unknown subcommand also prints the author line, while one the sender may not use
		// gives only the permission message.
		has(host.type("chat Alex /ct nonsense"), "[Alex] &5[&6ChatTweaks&5]&6Unknown subcommand.", "[Alex] &5Developed by&6 @PluginAuthor");
		has(host.type("chat Alex /ct am"), "[Alex] &5[&6ChatTweaks&5]&6You do not have permission to do that!");
		// Granting NoInfoScreen takes the info screen away, the reverse of the usual permission
		// check.
		host.type("perm Alex NoInfoScreen");
		has(host.type("chat Alex /ct info"), "[Alex] &5[&6ChatTweaks&5]&6You do not have permission to do that!");
	}

	@Test
	public void automaticMessageCommands() throws Exception {
		// The plain listing numbers entries as "1)  " with two spaces, and "am list" as "2)" with
		// none. Each "am next" broadcasts the following message in order, starting from the first.
		has(host.type("chat Steve /ct am"), "[Steve] &61)  &5Welcome to the server!", "[Steve] &62)  &5Type /ct info to see what you can write in chat.");
		has(host.type("chat Steve /ct am list"), "[Steve] &62)&5Type /ct info to see what you can write in chat.");
		has(host.type("chat Steve /ct am next"), "[Server] &5[&6AM&5] &6Welcome to the server!");
		has(host.type("chat Steve /ct am next"), "[Server] &5[&6AM&5] &6Type /ct info to see what you can write in chat.");
	}

	@Test
	public void broadcastUsesTheFormatAndTheSound() throws Exception {
		// The message goes into the broadcast format after a single space, and LEVEL_UP plays for
		// every online player, here Steve and Alex.
		has(host.type("chat Steve /ct bc Hello &call"), "[Server] &5[&6Broadcast&5]&6 Hello &call", "[sound Steve] LEVEL_UP", "[sound Alex] LEVEL_UP");
	}

	@Test
	public void lockdownBlocksChatUntilItIsLifted() throws Exception {
		has(host.type("chat Steve /ct lockdown"), "[Steve] &5[&6ChatTweaks&5]&6Lockdown enabled.",
				"[Server] &5[&6ChatTweaks&5]&6The chat was put under lockdown by Steve!");
		// During lockdown Alex's line prints nothing at all, while Steve, who enabled it, can
		// still chat. The same command lifts it again.
		assertEquals("", host.type("chat Alex hello"));
		assertTrue(host.type("chat Steve still here").contains("[Server] &7[Global] &fSteve&7: &fstill here"));
		has(host.type("chat Steve /ct lockdown"), "[Server] &5[&6ChatTweaks&5]&6The chat lockdown was lifted by Steve.");
		assertTrue(host.type("chat Alex hello").contains("[Server] &7[Global] &fAlex&7: &fhello"));
	}

	@Test
	public void clearChatAndClearPersonalChat() throws Exception {
		String out = host.type("chat Steve /ct cc");
		// Splitting with limit -1 keeps trailing empty pieces, so n occurrences of Alex's blank
		// line give n + 1 pieces. The count therefore checks for exactly 120 blank lines sent to
		// Alex.
		assertEquals(120, out.split("\\[Alex\\]  \n", -1).length - 1);
		has(out, "[Steve] &5[&6ChatTweaks&5]&6The chat was cleared by Steve.", "[sound Alex] ORB_PICKUP");
		// cpc needs a player; the console's refusal carries the plain "[ChatTweaks]" prefix
		// without colour codes.
		has(host.type("console ct cpc"), "[CONSOLE] [ChatTweaks]The console may not preform this action.");
		has(host.type("chat Steve /ct cpc"), "[Steve] &5[&6ChatTweaks&5]&6Your chat was cleared.");
	}

	@Test
	public void disableSoundSilencesTheAtSound() throws Exception {
		// ds is a toggle. Disabling plays NOTE_PIANO to Steve, and while sounds are off an @Steve
		// mention by Alex plays him nothing; after re-enabling, the mention plays NOTE_PLING.
		has(host.type("chat Steve /ct ds"), "[Steve] &5[&6ChatTweaks&5]&6Sounds are now disabled.", "[sound Steve] NOTE_PIANO");
		assertFalse(host.type("chat Alex @Steve hi").contains("[sound Steve]"));
		has(host.type("chat Steve /ct ds"), "[Steve] &5[&6ChatTweaks&5]&6Sounds are now enabled.");
		has(host.type("chat Alex @Steve hi"), "[sound Steve] NOTE_PLING");
	}

	@Test
	public void enableDebugShowsDebugLines() throws Exception {
		// Debug lines reach the log as "[INFO] [CT][DebugMode]..." only after enabledebug; the
		// first reload shows they are off by default.
		assertFalse(host.type("chat Steve /ct reload").contains("[CT][DebugMode]"));
		has(host.type("chat Steve /ct enabledebug"), "[Steve] &5[&6ChatTweaks&5]&6Debug Mode has been enabled.");
		has(host.type("chat Steve /ct reload"), "[INFO] [CT][DebugMode]Reload complete", "[Steve] &5[&6ChatTweaks&5]&6Reloaded: All");
	}

	@Test
	public void topShowsTheMostUsedHashtagAndPlayerUntilTheDataIsPurged() throws Exception {
		// Hashtags are counted without regard to case: #Minecraft and #minecraft give minecraft 2
		// against fun 1, and the two @Steve mentions give steve 2.
		host.type("chat Alex #Minecraft is #fun", "chat Steve #minecraft", "chat Alex @Steve", "chat Alex @Steve again");
		has(host.type("chat Steve /ct top"), "[Steve] &5Most treneded local hashtag: &6minecraft&5 entered &62&5 times.",
				"[Steve] &5Most called person: &6steve&5 entered &62&5 times.");
		// purgedata removes the data folder from disk, after which top reports that nothing is
		// recorded.
		has(host.type("chat Steve /ct purgedata"), "[Steve] &5[&6ChatTweaks&5]&6All data was deleted.");
		assertFalse(new File(folder.getRoot(), "plugins/ChatTweaks/data").exists());
		has(host.type("chat Steve /ct top"), "[Steve] &5&5[&6ChatTweaks&5]&6No data recorded for local hashtags!");
	}

	@Test
	public void reloadReadsTheChangedFiles() throws Exception {
		host.edit("Messages.yml", "Reloaded: %v%", "Read again: %v%");
		has(host.type("chat Steve /ct reload messages"), "[Steve] &5[&6ChatTweaks&5]&6Read again: Messages");
		host.edit("DeathConfig.yml", "Default: '&c%p% died'", "Default: '%p% is gone'");
		// After "reload death" the new Default message is used for a CONTACT death, so the &c
		// colour from the bundled text is gone.
		has(host.type("chat Steve /ct reload death", "die Alex CONTACT"), "[Server] Alex is gone");
		host.edit("SpamConfig.yml", "- heck", "- gosh");
		host.type("chat Steve /ct reload spam");
		// Replacing "- heck" with "- gosh" shows at index 1 of Swearing.Words, read straight from
		// the reloaded SpamConfig.
		assertEquals("gosh", host.plugin().SpamConfig.getStringList("Swearing.Words").get(1));
		host.edit("Configuration.yml", "Format: '&5[&6Broadcast&5]&6%msg%'", "Format: 'News:%msg%'");
		// With Format 'News:%msg%', "bc hi" prints "News: hi", so the message is inserted with a
		// leading space.
		has(host.type("chat Steve /ct reload config", "chat Steve /ct bc hi"), "[Server] News: hi");
		// An unknown reload target counts as an unknown subcommand, and Alex, without op, may not
		// reload at all.
		has(host.type("chat Steve /ct reload other"), "[Steve] &5[&6ChatTweaks&5]&6Unknown subcommand.");
		has(host.type("chat Alex /ct reload"), "[Alex] &5[&6ChatTweaks&5]&6You do not have permission to do that!");
	}
}
