package com.evmemex.plugins.chattweaks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ChatTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private Host host;

	@Before
	public void start() throws Exception {
		host = new Host(folder.getRoot()).noSpam().start();
		host.type("join Alex", "join Bob", "join Carl");
	}

	/** What the log shows of the chat line, or null when none was shown. */
	private String said(String player, String text) throws Exception {
		// Only the Global format line counts, so a message that is cancelled or sent to another
		// channel gives null.
		for (String line : host.type("chat " + player + " " + text).split("\n")) {
			if (line.startsWith("[Server] &7[Global] &f" + player + "&7: &f")) {
				return line.substring(("[Server] &7[Global] &f" + player + "&7: &f").length());
			}
		}
		return null;
	}

	@Test
	public void tokensAreColouredOnceEach() throws Exception {
		// In the expected text the dot before /spawn is gone and its dash is a space; after each
		// token the colour returns to &f.
		assertEquals("I have&a $12&f and use&c /spawn home&f,&d Example-Text&f and&6 #abc&f&6 #xyz&f end",
				said("Alex", "I have $12 and use ./spawn-home, !example and #abc #xyz end"));
		File log = new File(folder.getRoot(), "plugins/ChatTweaks/data/HashTagSignLogs.txt");
		// Each hashtag is logged without its sign, one per line, in the order typed.
		assertEquals("abc\nxyz\n", new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8));
		// The $ inside a hashtag is not coloured a second time.
		assertEquals("see&6 #$news&f", said("Alex", "see #$news"));
		host.type("perm Bob ChatTweaks.NoHashTags");
		assertEquals("#abc", said("Bob", "#abc"));
		host.type("perm Carl ChatTweaks.Chat.Default.Purple");
		// With a default chat colour, text after a token returns to that colour (&5) instead of
		// &f.
		assertEquals("&6 #abc&5", said("Carl", "#abc"));
	}

	@Test
	public void emoticonsAndColoursNeedTheirPermissions() throws Exception {
		assertEquals("hi :) &cred", said("Alex", "hi :) &cred"));
		host.type("perm Alex ChatTweaks.Emoticons", "perm Alex ChatTweaks.ChatColors");
		assertEquals("hi \u263a &cred", said("Alex", "hi :) &cred"));
		host.type("chat Bob &cred");
		String log = new String(Files.readAllBytes(new File(folder.getRoot(), "plugins/ChatTweaks/data/ChatLog.txt").toPath()), StandardCharsets.UTF_8);
		// The chat log keeps the text as typed, before emoticons or colours are applied.
		assertEquals("Alex : hi :) &cred\nAlex : hi :) &cred\nBob : &cred\n", log);
	}

	@Test
	public void anAtSignColoursTheNameAndCallsThePlayer() throws Exception {
		String out = host.type("chat Alex hey @bob");
		assertTrue(out, out.contains("[sound Bob] NOTE_PLING\n"));
		assertTrue(out, out.contains("[Server] &7[Global] &fAlex&7: &fhey&b @Bob&f\n"));
		String shortName = host.type("chat Alex @x");
		assertTrue(shortName, shortName.contains("[Alex] &5[&6ChatTweaks&5]&6@x must be 3 to 15 characters long!\n"));
		// Names of 1 and 16 characters are refused; the limit is 3 to 15.
		assertTrue(host.type("chat Alex @abcdefghijklmnop").contains("@abcdefghijklmnop must be 3 to 15 characters long!"));
	}

	@Test
	public void theQuotaAndRepeatedNamesLimitAtSigns() throws Exception {
		String twice = host.type("chat Alex @Bob @Bob");
		assertTrue(twice, twice.contains("[Server] &7[Global] &fAlex&7: &f&b @Bob&f&b  ~&f\n"));
		assertTrue(twice, twice.contains("[Bob] &5[&6ChatTweaks&5]&6Alex called you more than once in one message.\n"));
		String quota = host.type("chat Alex @Bob @Carl @Alex");
		// A third name goes over the quota and the whole message is dropped.
		assertTrue(quota, quota.contains("[Alex] &5[&6ChatTweaks&5]&6Too many @ in one message!\n"));
		assertFalse(quota, quota.contains("[Server]"));
		// the names of a cancelled message are not left counted for the next one
		assertEquals("&b @Bob&f hi", said("Alex", "@Bob hi"));
	}

	@Test
	public void anAtSignSendsAPrivateMessageWhenAllowed() throws Exception {
		host.type("perm Alex ChatTweaks.PrivateMessages");
		String out = host.type("chat Alex @Bob meet me");
		assertTrue(out, out.contains("[Bob] &5[&6Alex -> You&5] &6@Bob meet me\n[sound Bob] NOTE_PLING\n"));
		assertTrue(out, out.contains("[Alex] &5[&6You -> Bob&5] &6@Bob meet me\n"));
		assertFalse(out, out.contains("[Carl]"));
	}
}
