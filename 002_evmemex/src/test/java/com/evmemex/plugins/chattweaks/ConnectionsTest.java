/*
 * Checks the join, quit, kick, world-change, refusal and death messages and the reply to an
 * unknown command. Each test starts its own server in the temporary folder with the bundled
 * settings, spam checks included.
 */
package com.evmemex.plugins.chattweaks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ConnectionsTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void joinQuitKickAndWorldChangeMessages() throws Exception {
		Host host = new Host(folder.getRoot()).start();
		assertTrue(host.type("join Alex").contains("[Server] &2[&a+&2]&e&eAlex joined the game.\n"));
		host.type("join Bob");
		// The first teleport into nether announces the change of world; a second one within nether
		// prints nothing.
		assertTrue(host.type("tp Alex nether 0 64 0").contains("[Server] &2[&a+&2]&e&eAlex went from world to nether.\n"));
		assertEquals("", host.type("tp Alex nether 5 64 0"));
		// kickPlayer is called on the server directly, not through type(), so the output is read
		// from host.bytes as left since the previous type(). The "§c" colour of the reason is
		// stripped in the message.
		host.server.getPlayer("Bob").kickPlayer("\u00a7cgo away");
		assertTrue(host.bytes.toString("UTF-8").contains("[Server] &4[&c*&4]&e&eBob was kicked: go away\n"));
		assertTrue(host.type("quit Alex").contains("[Server] &4[&c-&4]&e&eAlex left the game.\n"));
	}

	@Test
	public void fullServerAndWhitelistMessages() throws Exception {
		Host host = new Host(folder.getRoot()).start();
		assertTrue(host.type("maxplayers 0", "join Alex").contains("[refused Alex] &cThe server is full, try again later!\n"));
		assertTrue(host.type("maxplayers 5", "whitelist on", "join Alex").contains("[refused Alex] &cYou are not on the whitelist!\n"));
	}

	@Test
	public void noneHidesEachMessage() throws Exception {
		Host host = new Host(folder.getRoot());
		for (String key : new String[] {"Login", "Logout", "Kick", "Whitelisted", "FullServer", "WorldChange"}) {
			// Each key is set to NONE and its old text is kept under a Was-prefixed key, so the
			// YAML stays valid. These edits must come before start().
			host.edit("Messages.yml", "    " + key + ": '", "    " + key + ": NONE\n    Was" + key + ": '");
		}
		host.start();
		assertEquals("", host.type("join Alex", "join Bob", "tp Alex nether 0 64 0", "quit Alex"));
		host.server.getPlayer("Bob").kickPlayer("bye");
		// With every message set to NONE the kick itself still happens but nothing is broadcast,
		// and refusals carry an empty reason.
		assertEquals("[kick Bob] bye\n", host.bytes.toString("UTF-8"));
		assertEquals("[refused Carl] \n", host.type("maxplayers 0", "join Carl"));
		assertEquals("[refused Dan] \n", host.type("maxplayers 5", "whitelist on", "join Dan"));
	}

	@Test
	public void aVanishedPlayerJoinsWithoutTheMessage() throws Exception {
		Host host = new Host(folder.getRoot()).start();
		// A vanished player gets no ChatTweaks join line; only the plain "&eZed joined the game."
		// ends the output.
		assertTrue(host.type("join Zed vanished").endsWith("\n[Server] &eZed joined the game.\n"));
	}

	@Test
	public void anUnknownCommandIsCancelled() throws Exception {
		Host host = new Host(folder.getRoot()).start();
		host.type("join Alex");
		assertEquals("[Alex] &5[&6ChatTweaks&5]&6Unknown command!\n", host.type("chat Alex /nothere now"));
	}

	@Test
	public void deathMessagesByCause() throws Exception {
		Host host = new Host(folder.getRoot()).start();
		host.type("join Alex");
		// FALL has its own message, CONTACT falls back to Default, and VOID prints nothing.
		assertEquals("[Server] &cAlex hit the ground too hard\n", host.type("die Alex FALL"));
		assertEquals("[Server] &cAlex died\n", host.type("die Alex CONTACT"));
		assertEquals("", host.type("die Alex VOID"));
	}
}
