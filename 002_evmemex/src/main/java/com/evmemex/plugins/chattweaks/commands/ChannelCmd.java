/*
 * Runs the in-game channel command: players join, leave, list, add to, kick from and move between
 * chat channels kept in a shared ChannelHolder. Each call first checks the Channels.Enable switch,
 * turns away the console, and makes sure the sending player belongs to some channel, falling back
 * to the default one. It then picks a branch from the first argument. A player changes channel by
 * being unregistered from every channel and then registered in the target. Feedback goes through
 * MessageManager as a message key, an optional argument and a recipient name, and every path
 * returns true.
 */
package com.evmemex.plugins.chattweaks.commands;

import com.evmemex.plugins.chattweaks.ChatTweaks;
import com.evmemex.plugins.chattweaks.channels.Channel;
import com.evmemex.plugins.chattweaks.channels.ChannelHolder;
import com.evmemex.plugins.chattweaks.managers.MessageManager;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class ChannelCmd implements CommandExecutor
{

	private MessageManager messageManager;
	private ChatTweaks plugin;
	private ChannelHolder channelHolder;

	public ChannelCmd(final ChatTweaks plugin, final ChannelHolder channelHolder)
	{
		this.plugin = plugin;
		// Builds its own MessageManager from the plugin rather than taking one in, so all replies
		// from this command go through this instance.
		this.messageManager = new MessageManager(this.plugin);
		this.channelHolder = channelHolder;
	}

	@Override
	public boolean onCommand(final CommandSender sender, final Command cmd,
			String commandLabel, final String[] args)
	{

		// Checked before the console test, so the console also gets the disabled-feature notice
		// when channels are off.
		if (!this.plugin.Configuration.getBoolean("Channels.Enable"))
		{
			this.messageManager.showMsg("Misc.DisabledFeature", "Channels",
					sender.getName());
			return true;
		}

		// Channel membership is tracked by player name only, so the console just sees the main
		// help, sent to the name "CONSOLE".
		if (!(sender instanceof Player))
		{
			this.messageManager.showMsg("Channel.Main", null, "CONSOLE");
			return true;
		}
		Channel playerChannel = this.channelHolder
				.getChannelByPlayer(sender.getName());
		// A player not yet in any channel is put into the default channel here. This keeps
		// playerChannel non-null for the isPrivate and isDefault checks in the join and leave
		// branches.
		if (playerChannel == null)
		{
			this.channelHolder.getDefaultChannel().registerPlayer(
					((Player) sender).getName());
			playerChannel = this.channelHolder.getDefaultChannel();
		}
		if (args.length == 0)
			this.messageManager.showMsg("Channel.Main", null, sender.getName());
		else if (args[0].equalsIgnoreCase("join")
				|| args[0].equalsIgnoreCase("j"))
		{
			// Join needs exactly a channel name after the subcommand. For example "/ch join a b"
			// has three arguments and only shows the help screen.
			if (args.length == 2)
			{
				final Channel jChannel = this.channelHolder
						.getChannelByName(args[1]);
				if (jChannel != null)
				{
					// This notice depends only on the channel being left. It is sent before the
					// target's permission check, whether or not the join below then succeeds.
					if (playerChannel.isPrivate())
						this.messageManager.showMsg("Channel.Moved",
								jChannel.getName(), sender.getName());
					if (jChannel.isPrivate())
					{
						// The node is built from the target's name. A channel named Staff needs
						// "ChatTweaks.Channels.Staff.Join".
						if (sender.hasPermission("ChatTweaks.Channels."
								+ jChannel.getName() + ".Join"))
						{
							// Clearing every membership before registering means the player ends
							// up listed in just this channel after the join.
							this.channelHolder.unregisterPlayerFromAll(sender
									.getName());
							jChannel.registerPlayer(sender.getName());
						} else
							this.messageManager.showMsg(
									"Channel.Error.Private",
									jChannel.getName(), sender.getName());
					} else
					{
						this.channelHolder.unregisterPlayerFromAll(sender
								.getName());
						jChannel.registerPlayer(sender.getName());
					}
				} else
				{
					// An unknown name gets the not-found notice, followed by the channel list so
					// the player can pick a valid one.
					this.messageManager.showMsg("Channel.NotFound", args[1],
							sender.getName());
					this.messageManager.showMsg("Channel.List", null,
							sender.getName());
				}
			} else
				this.messageManager.showMsg("Channel.Main", null,
						sender.getName());
		} else if (args[0].equalsIgnoreCase("leave")
				|| args[0].equalsIgnoreCase("l"))
		{
			// The default channel is the fallback for everyone and cannot be left. Leaving any
			// other channel drops the player back into the default.
			if (!playerChannel.isDefault())
			{
				playerChannel.unregisterPlayer(sender.getName());
				this.channelHolder.getDefaultChannel().registerPlayer(
						sender.getName());
			} else
				this.messageManager.showMsg("Channel.Error.NoLeave", null,
						sender.getName());
		} else if (args[0].equalsIgnoreCase("List")
				|| args[0].equalsIgnoreCase("Info"))
			this.messageManager.showMsg("Channel.List", null, sender.getName());
		else if (args[0].equalsIgnoreCase("add"))
		{
			// Add works on the channel the sender is in now, not on a named channel. args[1] is
			// the target player, who needs the ".Add" node for that channel and must be online,
			// since Bukkit.getPlayer returns null when no online player matches.
			if (args.length == 2)
			{
				final Channel aChannel = this.channelHolder
						.getChannelByPlayer(sender.getName());
				if (aChannel != null)
					if (aChannel.isPrivate())
					{
						if (sender.hasPermission("ChatTweaks.Channels."
								+ aChannel.getName() + ".Add"))
						{
							final Player target = Bukkit.getPlayer(args[1]);
							if (target != null)
							{
								this.channelHolder
										.unregisterPlayerFromAll(target
												.getName());
								aChannel.registerPlayer(target.getName());
							} else
								this.messageManager.showMsg(
										"Error.PlayerException", args[1],
										sender.getName());
						} else
							this.messageManager.showMsg("Channel.Error.Add",
									aChannel.getName(), sender.getName());
					} else
						this.messageManager.showMsg(
								"Channel.Error.NotPrivate", aChannel.getName(),
								sender.getName());
			} else
			{
				// A wrong argument count gets the generic error, followed by the channel help.
				this.messageManager.showMsg("Error.WrongCmd", null,
						sender.getName());
				this.messageManager.showMsg("Channel.Main", null,
						sender.getName());
			}
		} else if (args[0].equalsIgnoreCase("kick"))
		{
			// Inside a private channel, kick needs the per-channel Kick node and reaches only that
			// channel's members. Outside one, or when the sender has no channel, it needs
			// ChatTweaks.Channels.KickAllChannels instead. In both cases the kicked player is sent
			// back to the default channel.
			if (args.length == 2)
			{
				final Channel kChannel = this.channelHolder
						.getChannelByPlayer(sender.getName());
				if (kChannel != null)
					if (kChannel.isPrivate())
					{
						if (sender.hasPermission("ChatTweaks.Channels."
								+ kChannel.getName() + ".Kick"))
						{
							final Player target = Bukkit.getPlayer(args[1]);
							if (target != null)
							{
								// The target goes back to the default channel only when
								// unregisterPlayer returns true for this channel.
								if (kChannel.unregisterPlayer(target.getName()))
									this.channelHolder.getDefaultChannel()
											.registerPlayer(target.getName());
							} else
								this.messageManager.showMsg(
										"Error.PlayerException", args[1],
										sender.getName());
						} else
							this.messageManager.showMsg("Channel.Error.Add",
									kChannel.getName(), sender.getName());
					} else if (sender
							.hasPermission("ChatTweaks.Channels.KickAllChannels"))
					{

						if (args[1] != null)
						{
							final Player target = Bukkit.getPlayer(args[1]);
							if (target != null)
							{
								this.channelHolder
										.unregisterPlayerFromAll(target
												.getName());
								this.channelHolder.getDefaultChannel()
										.registerPlayer(target.getName());
							} else
								this.messageManager.showMsg(
										"Error.PlayerException", args[1],
										sender.getName());
						}
					} else
						this.messageManager.showMsg(
								"Channel.Error.NotPrivate", kChannel.getName(),
								sender.getName());
				else if (sender.hasPermission("ChatTweaks.Channels.KickAllChannels"))
				{
					if (args[1] != null)
					{
						final Player target = Bukkit.getPlayer(args[1]);
						if (target != null)
						{
							this.channelHolder.unregisterPlayerFromAll(target
									.getName());
							this.channelHolder.getDefaultChannel()
									.registerPlayer(target.getName());
						} else
							this.messageManager.showMsg(
									"Error.PlayerException", args[1],
									sender.getName());
					}
				}
			} else
				this.messageManager.showMsg("Channel.Main", null,
						sender.getName());
		} else if (args[0].equalsIgnoreCase("move"))
		{
			// Arguments run player first, then channel: "/ch move Steve Staff" sets args[1]=Steve
			// and args[2]=Staff. A private target needs its ".Add" node, and a public one needs
			// ChatTweaks.Channels.Move. The Moved confirmation goes to the sender.
			if (args.length == 3)
			{
				final Channel kChannel = this.channelHolder
						.getChannelByName(args[2]);
				if (kChannel != null)
					if (kChannel.isPrivate())
					{
						if (sender.hasPermission("ChatTweaks.Channels."
								+ kChannel.getName() + ".Add"))
						{
							final Player target = Bukkit.getPlayer(args[1]);
							if (target != null)
							{
								this.channelHolder
										.unregisterPlayerFromAll(target
												.getName());
								kChannel.registerPlayer(target.getName());
								this.messageManager.showMsg("Channel.Moved",
										kChannel.getName(), sender.getName());
							} else
								this.messageManager.showMsg(
										"Error.PlayerException", args[1],
										sender.getName());
						} else
							this.messageManager.showMsg("Channel.Error.Move",
									"private", sender.getName());
					} else if (sender
							.hasPermission("ChatTweaks.Channels.Move"))
					{
						final Player target = Bukkit.getPlayer(args[1]);
						if (target != null)
						{
							this.channelHolder.unregisterPlayerFromAll(target
									.getName());
							kChannel.registerPlayer(target.getName());
							this.messageManager.showMsg("Channel.Moved",
									kChannel.getName(), sender.getName());
						} else
							this.messageManager.showMsg(
									"Error.PlayerException", args[1],
									sender.getName());
					} else
						this.messageManager.showMsg("Error.NoPerm", null,
								sender.getName());
				else
					this.messageManager.showMsg("Channel.Error.NotFound",
							args[2], sender.getName());
			} else
				this.messageManager.showMsg("Channel.Main", null,
						sender.getName());
		} else
		{
			// An unrecognised subcommand gets the error followed by the plugin's main screen, not
			// the channel help.
			this.messageManager
					.showMsg("Error.WrongCmd", null, sender.getName());
			this.messageManager
					.showMsg("MainScreen", null, sender.getName());
		}

		return true;
	}
}
