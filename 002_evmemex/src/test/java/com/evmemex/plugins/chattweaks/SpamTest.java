/*
 * Checks the spam and swearing filters through chat lines from Bob and Alex, reading the economy
 * withdrawals and kicks that the output reports.
 */
package com.evmemex.plugins.chattweaks;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SpamTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private String twoMessages(String result) throws Exception {
		// newFolder gives each call its own settings, since one test starts three servers. Result
		// picks the action taken against a second message sent right after the first.
		Host host = new Host(folder.newFolder()).edit("SpamConfig.yml", "Result: 1", "Result: " + result).start();
		host.type("join Alex", "join Bob", "chat Bob first");
		return host.type("chat Bob second");
	}

	@Test
	public void aSecondMessageWithinASecondIsToldFinedOrKicked() throws Exception {
		String told = twoMessages("1");
		assertTrue(told, told.contains("[Bob] &5[&6ChatTweaks&5]&6Slow down! One message a second.\n"));
		// Result 1 warns Bob and does not deliver the second message, 2 withdraws 5.0 and says so,
		// and 3 kicks him.
		assertFalse(told, told.contains("second\n"));
		String fined = twoMessages("2");
		assertTrue(fined, fined.contains("[economy] Bob -5.0\n[Bob] &5[&6ChatTweaks&5]&6You have been fined for spamming!\n"));
		String kicked = twoMessages("3");
		assertTrue(kicked, kicked.contains("[kick Bob] You were kicked for spamming!\n"));
	}

	@Test
	public void swearWordsAreStarredOutAndFined() throws Exception {
		// SwearFine given as the integer 5 still withdraws 5.0.
		Host host = new Host(folder.getRoot()).edit("SpamConfig.yml", "SwearFine: 5.0", "SwearFine: 5").start();
		host.type("join Alex", "join Bob");
		String clean = host.type("chat Bob check this");
		assertTrue(clean, clean.contains("[Server] &7[Global] &fBob&7: &fcheck this\n"));
		assertFalse(clean, clean.contains("[economy]"));
		String out = host.type("chat Alex what the HECK, darn");
		assertTrue(out, out.contains("[economy] Alex -5.0\n[Alex] &5[&6ChatTweaks&5]&6You have been fined for swearing!\n"));
		// Matching ignores case: HECK and darn each become four stars, while the clean line above
		// draws no fine.
		assertTrue(out, out.contains("[Server] &7[Global] &fAlex&7: &fwhat the ****, ****\n"));
	}
}
