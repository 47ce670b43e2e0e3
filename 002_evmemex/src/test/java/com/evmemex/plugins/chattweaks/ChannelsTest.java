package com.evmemex.plugins.chattweaks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ChannelsTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private Host host;

	@Before
	public void start() throws Exception {
		// Spam checks are off as tests send several chat lines at once. Near is checked by
		// distance in the last test; Worlds spans world and nether.
		host = new Host(folder.getRoot()).noSpam()
				.edit("Configuration.yml", "  Channels:\n", "  Channels:\n"
						+ "    Near:\n      Range: b10+wworld\n      Format: '[Near] %pname%: %msg%'\n      Private: false\n      AllowInLockdown: false\n"
						+ "    Worlds:\n      Range: wworld+wnether\n      Format: '[Worlds] %pname%: %msg%'\n      Private: false\n      AllowInLockdown: false\n")
				.start();
		// Steve joins as op, so he may join Staff and add, kick and move others.
		host.type("join Steve op", "join Alex", "join Bob");
	}

	private String channelOf(String name) {
		return host.plugin().channelHolder.getChannelByPlayer(name).getName();
	}

	@Test
	public void mainScreenListAndConsoleHelp() throws Exception {
		String main = host.type("chat Alex /ch");
		assertTrue(main, main.contains("[Alex] &6Current Channel: &5Global\n"));
		// Without the join permission, the private Staff channel is listed as unjoinable.
		assertTrue(main, main.contains("[Alex] &5- &6Staff&5 - &6&4Unjoinable\n"));
		assertTrue(host.type("chat Alex /ch list").contains("[Alex] &5- &6Global&5 - &6&2Joinable\n"));
		assertTrue(host.type("console ch").contains("[INFO] [ChatTweaks]Channels: /ch join <channel>"));
	}

	@Test
	public void joinPublicPrivateAndUnknownChannels() throws Exception {
		assertTrue(host.type("chat Alex /ch join Near").contains("[Alex] &5[&6ChatTweaks&5]&6You joined the channel Near.\n"));
		assertTrue(host.type("chat Alex /ch join Staff").contains("[Alex] &5[&6ChatTweaks&5]&6The channel Staff is private.\n"));
		assertEquals("Near", channelOf("Alex"));
		// Once Alex has the join permission, Staff members are told with a sound when he joins.
		host.type("perm Alex ChatTweaks.Channels.Staff.Join", "chat Steve /ch join Staff");
		String join = host.type("chat Alex /ch join Staff");
		assertTrue(join, join.contains("[sound Steve] NOTE_PLING\n[Steve] &5[&6ChatTweaks&5]&6Alex joined your channel.\n"));
		assertEquals("Staff", channelOf("Alex"));
		// An unknown name leaves the player in his channel and shows the main screen again.
		String unknown = host.type("chat Alex /ch join Nope");
		assertTrue(unknown, unknown.contains("[Alex] &5[&6ChatTweaks&5]&6There is no channel Nope.\n"));
		assertTrue(unknown, unknown.contains("[Alex] &6Current Channel: &5Staff\n"));
	}

	@Test
	public void leaveIsRefusedInTheDefaultChannel() throws Exception {
		assertTrue(host.type("chat Alex /ch leave").contains("[Alex] &5[&6ChatTweaks&5]&6You cannot leave the default channel.\n"));
		host.type("chat Alex /ch join Near");
		// Leaving any other channel puts the player back in Global.
		assertTrue(host.type("chat Alex /ch leave").contains("[Alex] &5[&6ChatTweaks&5]&6You joined the channel Global.\n"));
		assertEquals("Global", channelOf("Alex"));
	}

	@Test
	public void addKickAndMove() throws Exception {
		host.type("chat Steve /ch join Staff");
		assertTrue(host.type("chat Steve /ch add Alex").contains("[Alex] &5[&6ChatTweaks&5]&6You joined the channel Staff.\n"));
		assertTrue(host.type("chat Alex /ch add Bob").contains("[Alex] &5[&6ChatTweaks&5]&6You may not do that in the channel Staff.\n"));
		host.type("chat Steve /ch kick Alex");
		assertEquals("Global", channelOf("Alex"));
		assertTrue(host.type("chat Alex /ch add Bob").contains("[Alex] &5[&6ChatTweaks&5]&6The channel Global is not private.\n"));
		assertTrue(host.type("chat Steve /ch move Bob Near").contains("[Steve] &5[&6ChatTweaks&5]&6Moved to the channel Near.\n"));
		assertEquals("Near", channelOf("Bob"));
		host.type("chat Steve /ch kick Bob");
		assertEquals("Near", channelOf("Bob"));
		assertTrue(host.type("chat Alex /ch move Bob Global").contains("[Alex] &5[&6ChatTweaks&5]&6You do not have permission to do that!\n"));
		// Moving into a private channel is refused before the permission check: Alex gets this
		// message here but the permission message for Global.
		assertTrue(host.type("chat Alex /ch move Bob Staff").contains("[Alex] &5[&6ChatTweaks&5]&6You may not move players into a private channel.\n"));
		assertTrue(host.type("chat Steve /ch move Nobody Global").contains("[Steve] &5[&6ChatTweaks&5]&6Player Nobody is not online!\n"));
	}

	@Test
	public void channelChatReachesMembersByPrivacyRangeAndSpy() throws Exception {
		host.type("chat Steve /ch join Staff");
		String staff = host.type("chat Steve secret");
		assertTrue(staff, staff.contains("[Server] &c[Staff] &fSteve&7: &fsecret\n"));
		// Alex is outside Staff and has no spy permission, so he gets nothing.
		assertFalse(staff, staff.contains("[Alex]"));
		host.type("perm Alex ChatTweaks.Channels.Staff.Spy");
		assertTrue(host.type("chat Steve again").contains("[Alex] &c[Staff] &fSteve&7: &fagain\n"));

		// In world Carl stands at x 5 and Bob at x 20, and Dan is in nether; only Carl may hear
		// Near chat.
		host.type("join Carl", "join Dan", "chat Alex /ch join Near", "tp Bob world 20 64 0", "tp Carl world 5 64 0", "tp Dan nether 0 64 0");
		String near = host.type("chat Alex close by");
		assertTrue(near, near.contains("[Carl] [Near] Alex: close by\n"));
		assertFalse(near, near.contains("[Bob]") || near.contains("[Dan]"));

		// Worlds reaches nether but not end.
		host.type("chat Alex /ch join Worlds", "tp Bob nether 0 64 0", "tp Carl end 0 64 0");
		String worlds = host.type("chat Alex over there");
		assertTrue(worlds, worlds.contains("[Bob] [Worlds] Alex: over there\n"));
		assertFalse(worlds, worlds.contains("[Carl]"));
	}
}
