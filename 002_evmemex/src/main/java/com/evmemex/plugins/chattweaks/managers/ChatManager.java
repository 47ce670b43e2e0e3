/*
 * Rewrites each chat message at the highest listener priority: it enforces lockdown, logs the
 * line, runs spam checks, applies emoticons, color codes and dot removal, then rewrites tokens led
 * by @, #, $, ! or / in one regex Matcher loop. Each token handler builds its colored replacement
 * through appendColored into one StringBuffer, which becomes the final message. The mention count
 * and the set of mentioned names are instance state, reset at the start of each event.
 */
package com.evmemex.plugins.chattweaks.managers;

import com.evmemex.plugins.chattweaks.ChatTweaks;
import com.evmemex.plugins.chattweaks.channels.Channel;

import java.io.File;
import java.util.HashSet;
import java.util.Set;
import java.util.logging.Level;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;

public class ChatManager extends Manager implements Listener {
	
	public ChatManager(ChatTweaks plugin){
		super(plugin);
	}
	
	/**
	 * Counts the @-mentions in the current message. Each event resets it to 1, and the field is
	 * shared by every chat event handled by this instance, so the handler runs one event at a
	 * time.
	 */
	private int atAmount = 1;
	/**
	 * Stored names already mentioned in the current message, used by the duplicate check; cleared
	 * at event start, after the token loop and before a private message returns.
	 */
	public Set<String> mentioned = new HashSet<>();
	
	/**
	 * Replaces each literal occurrence of every emoticon key with its value; both sides are
	 * quoted, so regex, $ or \ characters are taken as text. Keys apply in the map's iteration
	 * order, so a later key can match an earlier replacement's output.
	 */
	public String setEmoticons(String msg){
		for(String s : getChatTweaks().Emoticons.keySet()){
			if(s == null)
				continue;
			if(msg.contains(s))
				msg = msg.replaceAll(Pattern.quote(s), Matcher.quoteReplacement(getChatTweaks().Emoticons.get(s)));
		}
		return msg;
	}
	
	@SuppressWarnings("deprecation")
	@EventHandler(priority=EventPriority.HIGHEST)
	public synchronized void onPlayerChatEvent(AsyncPlayerChatEvent e){
		// During lockdown, unprivileged chat is cancelled and nothing below runs; the cancelled
		// event still goes to processChannelMessage when the player's channel allows lockdown
		// messages.
		if(getChatTweaks().inLockdown && !e.getPlayer().hasPermission("ChatTweaks.LockDownOverride")){
			e.setCancelled(true);
			if(getChatTweaks().Configuration.getBoolean("Channels.Enable")){
			String plName = e.getPlayer().getName();
			Channel channel = getChatTweaks().channelHolder.getChannelByPlayer(plName);
				if(channel.isAllowedInLockdown())
					getChatTweaks().ch.processChannelMessage(e);
			}
			return;
		}
		// This runs before the spam and cancellation checks, so rejected messages are logged too,
		// with color codes stripped.
		if(getChatTweaks().Configuration.getBoolean("Misc.Chat logging")){
			String string = e.getMessage();
				string = e.getPlayer().getName() + " : " + string;
			getChatTweaks().helper.chatLog(ChatColor.stripColor(string));
		}
		atAmount = 1;
		mentioned.clear();
		// Matches at the start of the text or after whitespace: one or more of @ # $ ! /, then
		// name characters captured as group 1. Group 0 includes the leading whitespace, which is
		// trimmed below.
		final Pattern p = Pattern.compile("(?:\\s|\\A)[@#$!/]+([A-Za-z0-9-_]+)");
		Player player = e.getPlayer();
		StringBuffer sb = new StringBuffer();
		String msg = e.getMessage();
		String targetName = "";
		if(getChatTweaks().spamEnable){
			msg = getSpam().runSpamChecks(msg, player);
			// A null or empty result from the spam checks means reject: the event is cancelled and
			// nothing else runs.
			if(msg == null || msg.isEmpty()){
				e.setCancelled(true);
				return;
			}
		}
		// Another listener may already have cancelled the event; it is then left untouched.
		if(e.isCancelled()){
			return;
		}
		if(getChatTweaks().Configuration.getBoolean("Emoticons.Enable")){
			if(player.hasPermission("ChatTweaks.Emoticons"))
				msg = setEmoticons(msg);
		}
		if(getChatTweaks().Configuration.getBoolean("Misc.Allow Colors")){
			if(player.hasPermission("ChatTweaks.ChatColors")){
				// This runs after emoticons, so & codes in emoticon values are translated too.
				msg = ChatColor.translateAlternateColorCodes('&', msg);
			}
		}
		if(getChatTweaks().Configuration.getBoolean("Command.Remove dots")){
			// For example "./spawn" becomes "/spawn", which the token loop then treats as a
			// command token.
			if(msg.contains("./"))
				msg = msg.replace("./", "/");
		}
		if(msg.contains("#") || (msg.contains("@") || (msg.contains("/")) || (msg.contains("$")) || (msg.contains("!")))){
			Matcher m = p.matcher(msg);
			boolean t = getChatTweaks().Configuration.getBoolean("Misc.ShowPrefix");
			while(m.find()){
				String w = m.group(0);
					w = w.trim();
					// w still carries its leading symbols, so "@ab" (length 3) passes while "@a"
					// (2) or a 16-character token is rejected; the return skips setMessage, so the
					// event keeps its incoming text.
					if((w.startsWith("#") || w.startsWith("@")) && (w.length() >= 16 || w.length() <= 2)){
						getMessager().showMsg("Misc.TooLittleBig", w, player.getName());
						return;
					}
					// Each branch applies to ops always and to others unless they hold the
					// matching No permission. A match no branch replaces is never passed to
					// appendReplacement, so the next append or appendTail copies it unchanged.
					if(w.startsWith("!") && (player.isOp() || !player.hasPermission("ChatTweaks.NoReplacers"))){
						if(getChatTweaks().Configuration.getBoolean("Replacers.Enable")){
							for(String s : getChatTweaks().Replacers.keySet()){
								if(s.equalsIgnoreCase(m.group(1))){
									appendColored(m, "Replacers.Color", getChatTweaks().Replacers.get(s), sb, player);
								}
							}
						}
					}
					else if(w.startsWith("/") && (player.isOp() || !player.hasPermission("ChatTweaks.NoCommand"))){
						if(getChatTweaks().Configuration.getBoolean("Command.Enable")){
							// For example "/warp-home" is shown as "/warp home".
							w = w.replaceAll("-", " ");
								appendColored(m, "Command.Color", w, sb, player);
						}
					}
					else if(w.startsWith("$") && (player.isOp() || !player.hasPermission("ChatTweaks.NoDollarSigns"))){
						if(getChatTweaks().Configuration.getBoolean("Dollars.Enable")){
							try{
								// Only one $ is removed, so "$50" shows as $50, while "$$50",
								// "$abc" or a value beyond int range throws, reports the error and
								// returns without setMessage.
								w = w.replaceFirst("\\$","");
								int i = Integer.parseInt(w);
								appendColored(m, "Dollars.Color", "$"+i, sb, player);
							} catch (NumberFormatException nume){
								getMessager().showMsg("Error.NumberException", null, player.getName());
								Bukkit.getLogger().log(Level.SEVERE, getChatTweaks().rawprefix + "Number Format Error occured while parsing integer. Error: " + nume);
								return;
							}
						}
					}
					else if(w.startsWith("#") && (player.isOp() || !player.hasPermission("ChatTweaks.NoHashTags"))){
						if(getChatTweaks().Configuration.getBoolean("HashTags.Enable")){
							// All # characters are dropped, then one is put back when prefixes are
							// shown: "##tag" becomes "#tag", or "tag" otherwise.
							if(t){
								w = "#" + w.replace("#", "");
							} else
								w = w.replace("#", "");
							appendColored(m, "HashTags.Color", w, sb, player);
							if(getChatTweaks().Configuration.getBoolean("HashTags.Count tracker")){
								File f = new File(getChatTweaks().getDataFolder() + File.separator + "data");
								if(!f.exists())
									f.mkdir();
								File htl = new File(getChatTweaks().getDataFolder() + File.separator + "data", File.separator + "HashTagSignLogs.txt");
								if(htl.exists()){
										getChatTweaks().helper.logToFile(htl, m.group(1));
								} else{
									try{
										htl.createNewFile();
										getChatTweaks().helper.logToFile(htl, m.group(1));
									} catch (Exception ex){
										Bukkit.getLogger().log(Level.SEVERE, getChatTweaks().rawprefix + "Unable to create a hashtag file! Error: " + ex);
									}
								}
							}
						}
					}
					else if(w.startsWith("@") && (player.isOp() || !player.hasPermission("ChatTweaks.NoAts"))){
						if(getChatTweaks().Configuration.getBoolean("AtSign.Enable")){
							// A permitted @Everyone plays the Everyone sound and is colored by the
							// append after this block, without a player lookup.
							if(w.equalsIgnoreCase("@Everyone") && player.hasPermission("ChatTweaks.AtEveryone")){
								getMessager().sendSound(null, "Everyone");
							} else{
								if(getChatTweaks().Configuration.getBoolean("AtSign.Only Usernames")){
									// Only online players are found; w and targetName take the
									// player's stored name, so its capitalization is what gets
									// shown.
									Player p1 = Bukkit.getPlayer(m.group(1));
									if(p1 != null){
										if(t){
											w = "@" + p1.getName();
											targetName = p1.getName();
										}
										else{
											w = p1.getName();
											targetName = w;
										}
										if(!player.hasPermission("ChatTweaks.OverrideDuplicates") && getChatTweaks().Configuration.getBoolean("AtSign.Max.Enable")){
											if(getChatTweaks().Configuration.getBoolean("AtSign.Max.Same AtSigns")){
												// A repeated mention of the same player is shown as
												// " ~" and still counts toward the quota below.
												if(mentioned.contains(p1.getName())){
													getMessager().showMsg("TooManySameAtSign", player.getName(), targetName);
													w = " ~";
												} else{
													mentioned.add(p1.getName());
												}
											}
											// atAmount starts at 1 and is checked before it grows,
											// so with Quota 3 the first two mentions pass (1, then
											// 2) and the third sees 3 and cancels the whole
											// message.
											if(atAmount >= getChatTweaks().Configuration.getInt("AtSign.Max.Quota")){
												getMessager().showMsg("Spam.MaxAtSignReached", null, player.getName());
												e.setCancelled(true);
												return;
											}
											atAmount++;
										}
										// The mention turns the message into a whisper: the public
										// event is cancelled and the text goes only to sender and
										// target.
										if(getChatTweaks().Configuration.getBoolean("AtSign.Allow Messages") && player.hasPermission("ChatTweaks.PrivateMessages")){
											Player targetPlayer = Bukkit.getPlayer(targetName);
												if(targetPlayer == null){
													getMessager().showMsg("PlayerException", targetName, player.getName());
													e.setCancelled(true);
													return;
												}
													e.setCancelled(true);
													// appendTail runs before this mention is colored, so
													// msg holds earlier rewritten tokens and this @name
													// as typed; the later append never reaches msg.
													m.appendTail(sb);
													msg = sb.toString();
													appendColored(m, "AtSign.Color", w, sb, player);
													String msg1 = "&5[&6" + player.getName() + " -> You&5] &6" + msg;
													String msg2 = "&5[&6You -> " + targetName + "&5] &6" + msg;
													getMessager().showMsg("PRIVATE", msg1, targetName);
													getMessager().showMsg("PRIVATE", msg2, player.getName());
													mentioned.clear();
													return;
											}
										}
										else{
												getMessager().showDebug("Player " + w + " was not online.");
												w = "~";
										}
									}
									// Runs for every @ token other than a permitted @Everyone,
									// found or not, addressed by the raw group-1 name.
									getMessager().sendSound(m.group(1), "CHAT");
									if(getChatTweaks().Configuration.getBoolean("AtSign.Count tracker")){
										File f = new File(getChatTweaks().getDataFolder() + File.separator + "data");
										if(!f.exists())
											f.mkdir();
										File al = new File(getChatTweaks().getDataFolder() + File.separator + "data", File.separator + "AtSignLogs.txt");
										if(al.exists())
											getChatTweaks().helper.logToFile(al, m.group(1));
										else{
											try{
												al.createNewFile();
												getChatTweaks().helper.logToFile(al, m.group(1));
											} catch (Exception ex){
												Bukkit.getLogger().log(Level.SEVERE, getChatTweaks().getName() + "Unable to create a at file! Error: " + ex);
											}
										}
									}
								}
								// Reached by both @ paths; when Only Usernames is off, w is the
								// token as typed.
								appendColored(m, "AtSign.Color", w, sb, player);
							}
						}
					}
					// The while loop has already closed here, so the tail is appended once.
					m.appendTail(sb);
					msg = sb.toString();
			}
			mentioned.clear();
			// processChannelMessage runs before setMessage, so it receives the event still holding
			// the incoming text.
			if(getChatTweaks().Configuration.getBoolean("Channels.Enable")){
				getChatTweaks().ch.processChannelMessage(e);
			}
			e.setMessage(msg);
	}
	
	public void appendColored(Matcher m, String configPath, String w, StringBuffer sb, Player player){
			String col = "white";
			// The first matching permission wins, in the order written; with none the color stays
			// white.
			if(player.hasPermission("ChatTweaks.Chat.Default.Gray")){
				col = "gray";
			}
			else if(player.hasPermission("ChatTweaks.Chat.Default.Red")){
				col = "Red";
			}
			else if(player.hasPermission("ChatTweaks.Chat.Default.DarkRed")){
				col = "Dark_Red";
			}
			else if(player.hasPermission("ChatTweaks.Chat.Default.Purple")){
				col = "dark_purple";
			}
			else if(player.hasPermission("ChatTweaks.Chat.Default.LightPurple")){
				col = "light_Purple";
			}
			else if(player.hasPermission("ChatTweaks.Chat.Default.Green")){
				col = "green";
			}
			else if(player.hasPermission("ChatTweaks.Chat.Default.DarkGreen")){
				col = "dark_Green";
			}
			else if(player.hasPermission("ChatTweaks.Chat.Default.Gold")){
				col = "gold";
			}
			else if(player.hasPermission("ChatTweaks.Chat.Default.DarkBlue")){
				col = "dark_blue";
			}
			else if(player.hasPermission("ChatTweaks.Chat.Default.Blue")){
				col = "blue";
			}
			else if(player.hasPermission("ChatTweaks.Chat.Default.Aqua")){
				col = "aqua";
			}
			else if(player.hasPermission("ChatTweaks.Chat.Default.DarkAqua")){
				col = "dark_aqua";
			}
			else if(player.hasPermission("ChatTweaks.Chat.Default.Yellow")){
				col = "yellow";
			}
			// Mixed-case names such as "Dark_Red" are uppercased to match ChatColor constants like
			// DARK_RED.
			col = col.toUpperCase();
			ChatColor c = ChatColor.valueOf(col);
			// The configured value is not uppercased, so it must match a constant name exactly,
			// such as GOLD, or valueOf throws.
			ChatColor cc = ChatColor.valueOf(getChatTweaks().Configuration.getString(configPath));
			// quoteReplacement keeps $ and \ literal; without it "$50" would be read as a group
			// reference.
			m.appendReplacement(sb, Matcher.quoteReplacement(cc + " " + w + c));
		}
}
