/*
 * Handles the plugin's main command, sending each subcommand to its own branch: automatic-message
 * listing and advancing, broadcasts, turning on debug mode, a personal sound opt-out, chat
 * lockdown, clearing chat, an info screen, top-trend stats read from log files, purging stored
 * data and reloading configs. Highlight colours for the info screen are read from the main
 * configuration once, in the constructor. Several branches change state held elsewhere: debug,
 * inLockdown and lockdownBy on the plugin, and the DisSoundPls list on the plugin's
 * MessageManager. Each branch checks its own permission first, and every path returns true.
 */
package com.evmemex.plugins.chattweaks.commands;

import com.evmemex.plugins.chattweaks.ChatTweaks;
import com.evmemex.plugins.chattweaks.managers.MessageManager;

import java.io.File;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class ChatTweaksCmd implements CommandExecutor
{

	/**
	 * This is the plugin's own MessageManager, not a new one, so changes to its sound opt-out list
	 * are seen by everything else that uses plugin.m.
	 */
	public MessageManager m;
	private ChatTweaks plugin;

	public ChatTweaksCmd(final ChatTweaks plugin)
	{
		this.plugin = plugin;
		this.m = this.plugin.m;

		// ChatColor.valueOf needs the exact enum constant name, such as "WHITE". Any other text
		// makes it throw IllegalArgumentException, and a missing key gives null and a
		// NullPointerException, so the command object is not built.
		atColor = ChatColor.valueOf(this.plugin.Configuration
				.getString("AtSign.Color"));
		hashColor = ChatColor.valueOf(this.plugin.Configuration
				.getString("HashTags.Color"));
		commandColor = ChatColor.valueOf(this.plugin.Configuration
				.getString("Command.Color"));
		dollarColor = ChatColor.valueOf(this.plugin.Configuration
				.getString("Dollars.Color"));
		replacerColor = ChatColor.valueOf(this.plugin.Configuration
				.getString("Replacers.Color"));
	}

	ChatColor darkPurple = ChatColor.DARK_PURPLE;
	ChatColor gold = ChatColor.GOLD;
	/**
	 * The trailing darkPurple code ends the strikethrough, so text after the bar is not struck
	 * through.
	 */
	String bar = ChatColor.STRIKETHROUGH + "----------" + darkPurple;

	/**
	 * Field initializers run before the constructor body, so these WHITE defaults are always
	 * replaced by the config lookups there. A later config reload does not change them in this
	 * object.
	 */
	ChatColor atColor = ChatColor.WHITE;
	ChatColor hashColor = ChatColor.WHITE;
	ChatColor commandColor = ChatColor.WHITE;
	ChatColor dollarColor = ChatColor.WHITE;
	ChatColor replacerColor = ChatColor.WHITE;

	@Override
	public boolean onCommand(final CommandSender sender, final Command cmd,
			final String commandLabel, final String[] args)
	{
		if (args.length != 0)
		{
			// "AM" alone lists the messages. With a second word, "Next" fires the next message and
			// "List" lists them. Any other second word sends nothing.
			if (args[0].equalsIgnoreCase("AM")
					|| args[0].equalsIgnoreCase("AutoMessage"))
				if (args.length == 1)
				{
					if (sender.hasPermission("ChatTweaks.AutoMessage"))
					{
						// The null test has to come first, because isEmpty would throw on a null
						// map.
						if ((this.plugin.AutomaticMessages != null)
								&& !this.plugin.AutomaticMessages.isEmpty())
						{

							sender.sendMessage(darkPurple + "<>" + bar + "<"
									+ gold + "Auto Messages" + darkPurple
									+ ">" + bar + "<>");
							sender.sendMessage(darkPurple
									+ "List of auto messages:");
							int i = 0;
							// numbered per entry, not per line
							for (final int key : this.plugin.AutomaticMessages.keySet())
							{
								i += 1;
								for (String o : this.plugin.AutomaticMessages.get(key))
								{
									o = ChatColor
											.translateAlternateColorCodes('&',
													o);
									sender.sendMessage("" + gold + i + ")  "
											+ darkPurple + o);
								}
							}

						} else
						{
							// The debug line tells the server side why the list is empty, while
							// the sender gets only the generic disabled-feature error.
							this.m
									.showDebug("Automatic Messages was empty/null! Please set AM.Enable to true in the configuration file!");
							this.m.showMsg("Error.DisabledFeature",
									null, sender.getName());
						}
					} else
						this.m.showMsg("Error.NoPerm", null,
								sender.getName());
				} else if (args.length == 2)
				{
					if (args[1].equalsIgnoreCase("Next"))
					{
						if (sender.hasPermission("ChatTweaks.AutoMessage"))
						{
							// RunAM sends the next automatic message now, without waiting for its
							// timer.
							this.plugin.RunAM();
						} else
							this.m.showMsg("Error.NoPerm", null,
									sender.getName());
					} else if (args[1].equalsIgnoreCase("List"))
					{

						if (sender.hasPermission("ChatTweaks.AutoMessage"))
						{
							if ((this.plugin.AutomaticMessages != null)
									&& !this.plugin.AutomaticMessages.isEmpty())
							{

								sender.sendMessage(darkPurple + "<>" + bar
										+ "<" + gold + "Auto Messages"
										+ darkPurple + ">" + bar + "<>");
								sender.sendMessage(darkPurple
										+ "List of auto messages:");
								// Unlike the bare "AM" listing, this counter goes up per line, and
								// there is no space after ")". Entries of two lines and then one
								// line print as 1), 2), 3).
								int i = 0;
								for (final int key : this.plugin.AutomaticMessages.keySet())
									for (String o : this.plugin.AutomaticMessages.get(key))
									{
										i += 1;
										o = ChatColor
												.translateAlternateColorCodes(
														'&', o);
										sender.sendMessage("" + gold + i + ")"
												+ darkPurple + o);
									}

							} else
							{
								this.m
										.showDebug("Automatic Messages was empty/null! Please set AM.Enable to true in the configuration file!");
								this.m.showMsg(
										"Error.DisabledFeature", null,
										sender.getName());
							}
						} else
							this.m.showMsg("Error.NoPerm", null,
									sender.getName());

					}
				} else
				{
					this.m.showMsg("Error.WrongCmd", null,
							sender.getName());
					this.m.showMsg("MainScreen", null,
							sender.getName());
				}
			else if (args[0].equalsIgnoreCase("broadcast")
					|| args[0].equalsIgnoreCase("bc"))
			{

				if (sender.hasPermission("ChatTweaks.Broadcast"))
				{
					String msg = "";

					// The loop skips the subcommand itself. Each kept word gets a leading space.
					// For example, "/ct bc hi all" gives " hi all".
					for (int i = 1; i < args.length; i++)
						msg += " " + args[i];

					final String f = this.plugin.Configuration
							.getString("Broadcast.Format");
					// Colour codes are translated after the words are put into the format, so &
					// codes typed in the broadcast text are coloured as well.
					msg = f.replace("%msg%", msg);
					Bukkit.broadcastMessage(ChatColor.translateAlternateColorCodes(
									'&', msg));
					this.m.sendSound("Everyone", "BroadCast");
					// Returns right after the broadcast. Every other path reaches the final return
					// true.
					return true;

				} else
					this.m.showMsg("Error.NoPerm", null,
							sender.getName());

			} else if (args[0].equalsIgnoreCase("enableDebug")
					|| args[0].equalsIgnoreCase("endebug"))
			{
				if (sender.hasPermission("ChatTweaks.EnableDebug"))
				{
					// This subcommand only switches debug on. Nothing in this file switches it
					// off.
					this.plugin.debug = true;
					this.m.showMsg("Misc.EnabledFeature",
							"Debug Mode", sender.getName());
				} else
				{
					this.m.showMsg("Error.NoPerm", null,
							sender.getName());
				}

			} else if (args[0].equalsIgnoreCase("DisableSound")
					|| args[0].equalsIgnoreCase("DS"))
			{
				if (sender.hasPermission("ChatTweaks.DisableSound"))
				{
					// Having a name in DisSoundPls means that player's sounds are off. The command
					// is a toggle: a listed name is removed, which turns sounds back on, and an
					// unlisted name is added.
					if (this.m.DisSoundPls
							.contains(sender.getName()))
					{
						this.m.DisSoundPls.remove(sender
								.getName());
						this.m.showMsg("Misc.DisableSound",
								"enabled", sender.getName());
						this.m.sendSound(sender.getName(),
								"DisSound");
					} else
					{
						this.m.DisSoundPls.add(sender.getName());
						this.m.showMsg("Misc.DisableSound",
								"disabled", sender.getName());
						this.m.sendSound(sender.getName(),
								"DisSound");
					}
				} else
				{
					this.m.showMsg("Error.NoPerm", null,
							sender.getName());
				}
			} else if (args[0].equalsIgnoreCase("lockdown"))
			{
				if (sender.hasPermission("ChatTweaks.LockdownMode"))
				{
					// lockdownBy records who started the lockdown and is set back to null when it
					// ends. The change is announced to the recipient name "Everyone".
					if (this.plugin.inLockdown)
					{
						this.plugin.inLockdown = false;
						this.plugin.lockdownBy = null;
						this.m.showMsg("Misc.LockdownEnable",
								"disabled", sender.getName());
						this.m.showMsg("Misc.OutLockdown",
								sender.getName(), "Everyone");
					} else
					{
						this.plugin.inLockdown = true;
						this.plugin.lockdownBy = sender.getName();
						this.m.showMsg("Misc.LockdownEnable",
								"enabled", sender.getName());
						this.m.showMsg("Misc.InLockdown",
								sender.getName(), "Everyone");
					}
				} else
				{
					this.m.showMsg("Error.NoPerm", null,
							sender.getName());
				}

			} else if (args[0].equalsIgnoreCase("ClearChat")
					|| args[0].equalsIgnoreCase("CC"))
			{
				if (sender.hasPermission("ChatTweaks.ClearChat"))
				{
					// Sends 120 blank lines to each online player, which pushes the older messages
					// off their chat window.
					for (final Player p : Bukkit.getOnlinePlayers())
						for (int i = 0; i < 120; i++)
						{
							p.sendMessage(" ");
						}

					this.m.showMsg("Misc.ClearChat",
							sender.getName(), sender.getName());
					this.m.sendSound(null, "ClearChat");
					return true;
				} else
				{
					this.m.showMsg("Error.NoPerm", null,
							sender.getName());
				}

			} else if (args[0].equalsIgnoreCase("ClearPersonalChat")
					|| args[0].equalsIgnoreCase("CPC"))
			{

				// Only a player has a chat window to clear, so the console gets a plain refusal.
				if (sender instanceof Player)
				{
					final Player p = (Player) sender;
					if (p.hasPermission("ChatTweaks.ClearPersonalChat"))
					{
						for (int i = 0; i < 120; i++)
							sender.sendMessage(" ");
						this.m.showMsg("Misc.ClearPChat", null,
								sender.getName());
						return true;
					} else
					{
						this.m.showMsg("Error.NoPerm", null,
								sender.getName());
					}
				} else
					sender.sendMessage(this.plugin.rawprefix
							+ "The console may not preform this action.");
			} else if (args[0].equalsIgnoreCase("Info"))
			{
				// NoInfoScreen works as a deny flag: holding it hides the screen, but operators
				// always see it.
				if (sender.hasPermission("NoInfoScreen") && !sender.isOp())
				{
					this.m.showMsg("Error.NoPerm", null,
							sender.getName());

				} else
				{
					sender.sendMessage(darkPurple + "<>" + bar + "<" + gold
							+ "Possibilities" + darkPurple + ">" + bar + "<>");
					sender.sendMessage(atColor
							+ "@"
							+ darkPurple
							+ " - "
							+ gold
							+ " Prefix a playername with @ and it will send him a sound.");
					sender.sendMessage(hashColor
							+ "#"
							+ darkPurple
							+ " - "
							+ gold
							+ " Prefix words with # and it will make it a category");
					sender.sendMessage(commandColor
							+ "/"
							+ darkPurple
							+ " - "
							+ gold
							+ " Prefix commands with a / will color them.");
					sender.sendMessage(dollarColor
							+ "$"
							+ darkPurple
							+ " - "
							+ gold
							+ " Prefix dollors with a $ will color them.");
					sender.sendMessage(replacerColor
							+ "!"
							+ darkPurple
							+ " - "
							+ gold
							+ " Replace words starting with ! with important info.");
					sender.sendMessage(replacerColor + "!example" + darkPurple
							+ " - " + gold + " will give you " + replacerColor
							+ "Example-Text");
					sender.sendMessage(atColor
							+ "@Everyone"
							+ darkPurple
							+ " - "
							+ gold
							+ " If this option is enabled, you will be able to send a sound to everyone");
					sender.sendMessage(darkPurple + "<>" + bar + "<End>" + bar
							+ "<>");
				}
			} else if (args[0].equalsIgnoreCase("top"))
			{
				// ChatTweaks.NoTop works the same way, as a deny flag that operators are exempt
				// from.
				if (sender.hasPermission("ChatTweaks.NoTop") && !sender.isOp())
				{
					this.m.showMsg("Error.NoPerm", null,
							sender.getName());
					return true;
				}
				sender.sendMessage(darkPurple + "<>" + bar + darkPurple + "<"
						+ gold + "ChatTweaks Top Trends" + darkPurple + ">"
						+ bar + darkPurple + "<>");
				File f;
				// Each stats block runs only if its "Count tracker" switch is on. Its log file
				// sits in the data subfolder of the plugin's data folder.
				if (this.plugin.Configuration.getBoolean("HashTags.Count tracker"))
				{
					f = new File(this.plugin.getDataFolder() + File.separator
							+ "data", File.separator + "HashTagSignLogs.txt");
					// find is called with the log file before getSet, getTop and getSetInt are
					// read. The same helper serves the hashtag block and then the at-sign block in
					// turn.
					this.plugin.helper.find(f);
					sender.sendMessage(darkPurple + "<" + gold + "Local Hashtag"
							+ darkPurple + ">");
					if (f.exists())
					{
						if (this.plugin.helper.getSet() != null)
						{
							final String i = this.plugin.helper.getTop();
							sender.sendMessage(darkPurple
									+ "Most treneded local hashtag: " + gold + i
									+ darkPurple + " entered " + gold
									+ this.plugin.helper.getSetInt(i)
									+ darkPurple + " times.");
						} else
						{
							this.m.showMsg("Error.Unknown", null,
									sender.getName());
							this.m.showMsg("ERROR",
									"Hashtag set is null!", null);
						}

					} else
						sender.sendMessage(darkPurple + this.plugin.prefix
								+ "No data recorded for local hashtags!");
				} else
					this.m.showMsg("Misc.DisabledFeature",
							"HashTag counter", sender.getName());

				// Unlike the hashtag block, this one prints no sub-heading before its result.
				if (this.plugin.Configuration.getBoolean("AtSign.Count tracker"))
				{
					f = new File(this.plugin.getDataFolder() + File.separator
							+ "data", File.separator + "AtSignLogs.txt");
					this.plugin.helper.find(f);
					if (f.exists())
					{
						if (this.plugin.helper.getSet() != null)
						{
							final String i = this.plugin.helper.getTop();
							sender.sendMessage(darkPurple + "Most called person: "
									+ gold + i + darkPurple + " entered " + gold
									+ this.plugin.helper.getSetInt(i)
									+ darkPurple + " times.");
						} else
							this.m.showMsg("Error.Unknown", null,
									sender.getName());
					} else
						sender.sendMessage(darkPurple + this.plugin.prefix
								+ "No data recorded for local atsigns!");
				} else
					this.m.showMsg("Misc.DisabledFeature",
							"AtSigns counter", sender.getName());

			} else if (args[0].equalsIgnoreCase("PurgeData")
					|| args[0].equalsIgnoreCase("PD"))
			{
				// deleteTopFile is given the whole data folder. Any exception is caught and
				// reported to the sender as a purge error.
				if (sender.hasPermission("ChatTweaks.PurgeData"))
				{
					try
					{
						final File f = new File(
								this.plugin.getDataFolder() + File.separator
										+ "data");
						this.plugin.helper.deleteTopFile(f);
						this.m.showMsg("Misc.PurgeDataSuccess",
								null, sender.getName());
					} catch (final Exception e)
					{
						this.m.showMsg("ERROR",
								"Error purging data!", sender.getName());
					}
				} else
				{
					this.m.showMsg("Error.NoPerm", null,
							sender.getName());
				}

			} else if (args[0].equalsIgnoreCase("reload"))
			{
				if (sender.hasPermission("ChatTweaks.reload"))
				{
					// "reload" with one more word reloads only the config it names. "reload" alone
					// calls plugin.reload and reports "All".
					if (args.length == 2)
					{
						if (args[1].equalsIgnoreCase("Config"))
						{
							this.plugin.Configuration.load();
							this.m.showMsg("Misc.ReloadConfSuccess",
									"Main", sender.getName());
						} else if (args[1].equalsIgnoreCase("Messages"))
						{
							this.plugin.MessageConfig.load();
							this.m.showMsg("Misc.ReloadConfSuccess",
									"Messages", sender.getName());
						} else if (args[1].equalsIgnoreCase("Spam"))
						{
							this.plugin.SpamConfig.load();
							this.m.showMsg("Misc.ReloadConfSuccess",
									"Spam", sender.getName());
						} else if (args[1].equalsIgnoreCase("Death"))
						{
							this.plugin.DeathConfig.load();
							this.m.showMsg("Misc.ReloadConfSuccess",
									"Death", sender.getName());
						} else
						{
							this.m.showMsg("Error.WrongCmd", null,
									sender.getName());
							this.m.showMsg("MainScreen", null,
									sender.getName());
						}
					} else if (args.length == 1)
					{
						this.plugin.reload();
						this.m.showMsg("Misc.ReloadConfSuccess",
								"All", sender.getName());
					} else
					{
						this.m.showMsg("Error.WrongCmd", null,
								sender.getName());
						this.m.showMsg("MainScreen", null,
								sender.getName());
					}
				} else
					this.m.showMsg("Error.NoPerm", null,
							sender.getName());
			} else
			{
				// An unrecognised first word gets the error followed by the main screen.
				this.m.showMsg("Error.WrongCmd", null,
						sender.getName());
				this.m.showMsg("MainScreen", null, sender.getName());
			}
		} else
		{
			// With no arguments, only the main screen is shown.
			this.m.showMsg("MainScreen", null, sender.getName());
		}

		return true;
	}
}
