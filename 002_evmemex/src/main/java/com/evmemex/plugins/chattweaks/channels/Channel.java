/*
 * Holds one chat channel's settings (name, range string, format, private and lockdown flags) and
 * the names of the players registered to it. registerPlayer and unregisterPlayer send join and
 * leave notices through the plugin's message manager, and in a private channel the members are
 * also sent a sound and a message. The range string is parsed again on each call into a block
 * distance and a list of worlds, which ChannelManager uses to choose the recipients of a message.
 */
package com.evmemex.plugins.chattweaks.channels;

import com.evmemex.plugins.chattweaks.ChatTweaks;

import java.util.ArrayList;
import java.util.List;

public class Channel {

    private ChatTweaks ct;

    private String name;
    private String range;
    private String format;

    private boolean isPrivate;
    private boolean allowInLockdown;

    private List<String> registeredPlayers;

    /**
     * The two Boolean arguments are unboxed into the fields, so passing null throws; the lockdown
     * flag comes before the private flag.
     */
    public Channel(ChatTweaks ct, String chname, String chrange, String format,
            Boolean allowInLockdown, Boolean isPrivate) {
        this.name = chname;
        this.range = chrange;
        this.allowInLockdown = allowInLockdown;
        this.registeredPlayers = new ArrayList<String>();
        this.isPrivate = isPrivate;
        this.format = format;
        this.ct = ct;
    }

    public void reName(String newName) {
        this.name = newName;
    }

    public void setRange(String newRange) {
        this.range = newRange;
    }

    public void togglePrivate() {
        if (isPrivate == true) {
            isPrivate = false;
        } else {
            isPrivate = true;
        }
    }

    public void toggleAllowInLockdown() {
        if (allowInLockdown == true) {
            allowInLockdown = false;
        } else {
            allowInLockdown = true;
        }
    }

    /**
     * Returns false and sends nothing for a player who is already registered. Members are notified
     * before the add, so the joining player gets only the Joined message.
     */
    public boolean registerPlayer(String player) {
        if (!registeredPlayers.contains(player)) {
            if (isPrivate == true) {
                for (String registered : registeredPlayers) {

                    ct.m.sendSound(registered, "Channel.Join");

                    ct.m.showMsg("Channel.Channel.Join", player, registered);
                }
            }
            ct.m.showMsg("Channel.Joined", name, player);

            return registeredPlayers.add(player);
        }
        return false;
    }

    /**
     * The leaving player is still in the list while members are notified, so in a private channel
     * they also get the leave sound and message.
     */
    public boolean unregisterPlayer(String player) {
        if (registeredPlayers.contains(player)) {
            if (isPrivate == true) {
                for (String registered : registeredPlayers) {

                    ct.m.sendSound(registered, "Channel.Leave");

                    ct.m.showMsg("Channel.Channel.Leave", player, registered);
                }
            }
            ct.m.showMsg("Channel.Left", name, player);

            return registeredPlayers.remove(player);
        }
        return false;
    }

    public boolean isPrivate() {
        return isPrivate;
    }

    public String getName() {
        return name;
    }

    public String getRange() {
        return range;
    }

    public boolean isAllowedInLockdown() {
        return allowInLockdown;
    }

    /**
     * Returns the live list; ChannelHolder and ChannelManager read and check it directly.
     */
    public List<String> getRegisteredPlayers() {
        return registeredPlayers;
    }

    /**
     * Range parts are joined with "+", and the part starting with "b" holds the block count; for
     * "b50" it is 50. INFINITE or no such part means 0, which callers treat as unlimited.
     */
    public int getRangeBlocks() {
        // The quick contains check returns 0 when no "b" appears anywhere. A "b" only inside a
        // world part passes it, but the loop then finds no part starting with "b" and returns 0.
        if (range.equalsIgnoreCase("INFINITE")
                || !range.contains("b")) {
            return 0;
        }
        for (String part : range.split("\\+")) {
            if (part.startsWith("b")) {
                // A part like "bfar" makes parseInt throw a NumberFormatException, which reaches
                // the caller.
                return Integer.parseInt(part.substring(1));
            }
        }
        return 0;
    }

    /**
     * Every part starting with "w" names a world; "b50+wworld+wnether" gives world and nether, and
     * a range with no "w" part gives an empty list.
     */
    public List<String> getRangeWorlds() {
        List<String> worlds = new ArrayList<String>();
        for (String part : range.split("\\+")) {
            if (part.startsWith("w")) {
                worlds.add(part.replaceFirst("w", ""));
            }
        }
        return worlds;
    }

    public boolean isDefault() {
        if (ct.channelHolder.getDefaultChannel().getName() == this.getName()) {
            return true;
        }
        return false;
    }

    public String getFormat() {
        return format;
    }
}
