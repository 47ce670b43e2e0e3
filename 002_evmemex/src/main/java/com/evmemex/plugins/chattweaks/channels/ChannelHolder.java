/*
 * Keeps the channels in a map keyed by name, together with a default channel looked up from
 * Channels.Default Channel. registerPlayer unregisters a player from every other channel before
 * joining the chosen one, and getChannelByPlayer puts a player found in no channel into the
 * default. Replacing or removing a channel moves its players into the default channel, so a
 * default must be set before that happens.
 */
package com.evmemex.plugins.chattweaks.channels;

import com.evmemex.plugins.chattweaks.ChatTweaks;

import java.util.HashMap;

public class ChannelHolder {

    private ChatTweaks ct;

    private Channel defChannel = null;
    private HashMap<String, Channel> registeredChannels =
            new HashMap<String, Channel>();

    public ChannelHolder(ChatTweaks plugin) {
        this.ct = plugin;
    }

    /**
     * Must run after the channels are added; a name that is not registered sets the default to
     * null.
     */
    public void registerDefaultChannel() {
        String defChannelName =
                ct.Configuration.getString("Channels.Default Channel");
        this.defChannel =
                registeredChannels.get(defChannelName);
    }

    public Channel getDefaultChannel() {
        return defChannel;
    }

    public HashMap<String, Channel> getRegisteredChannels() {
        return registeredChannels;
    }

    public Channel getChannelByName(String channelName) {
        return registeredChannels.get(channelName);
    }

    /**
     * Iterates the map values, so if a player is in several channels the one returned depends on
     * map order.
     */
    public Channel getChannelByPlayer(String playerName) {
        for (Channel ch : registeredChannels.values()) {
            if (ch.getRegisteredPlayers().contains(playerName)) {
                return ch;
            }
        }

        // A player found in no channel joins the default, which sends the Joined message, and that
        // channel is returned.
        getDefaultChannel().registerPlayer(playerName);
        return defChannel;
    }

    public boolean alreadyContainsChannel(String channelName) {
        if (registeredChannels.containsKey(channelName)) {
            return true;
        }
        return false;
    }

    public boolean doesChannelExist(String channelName) {
        if (registeredChannels.containsKey(channelName)) {
                return true;
        }
        return false;
    }

    /**
     * Swaps the whole map without moving players or choosing the default again.
     */
    public void setRegisteredChannels(HashMap<String, Channel> channels) {
        this.registeredChannels = channels;
    }

    /**
     * Adding a channel under an existing name first removes the old channel, which moves its
     * players to the default, before the new one takes its place.
     */
    public void addChannel(Channel channel) {
        if (this.alreadyContainsChannel(channel.getName())) {
            this.removeChannel(registeredChannels.get(channel.getName()));
        }
        registeredChannels.put(channel.getName(), channel);
    }

    public void removeChannel(Channel channel) {
        if (this.alreadyContainsChannel(channel.getName())) {
            for (String playerName : channel.getRegisteredPlayers()) {
                // registerPlayer returns false for players already in the default channel, so they
                // get no Moved message.
                if (defChannel.registerPlayer(playerName)) {
                    ct.m.showMsg("Channel.Moved", defChannel.getName(), playerName);
                }
            }
            registeredChannels.remove(channel.getName());
        }
    }

    public void setDefChannel(Channel channel) {
        this.defChannel = channel;
    }

    /**
     * An unknown channel name does nothing. Otherwise the player leaves every other channel, with
     * leave notices, before joining this one.
     */
    public void registerPlayer(String player, String channelName) {
        Channel channel = getChannelByName(channelName);
        if (channel != null) {
            for (Channel ch : registeredChannels.values()) {
                if (channel != ch) {
                    if (ch.getRegisteredPlayers().contains(player)) {
                        ch.unregisterPlayer(player);
                    }
                }
            }
            channel.registerPlayer(player);
        }
    }

    /**
     * Removes the player from every channel that lists them, sending each channel's leave notices.
     */
    public void unregisterPlayerFromAll(String player) {
        for (Channel ch : registeredChannels.values()) {
            if (ch.getRegisteredPlayers().contains(player)) {
                ch.unregisterPlayer(player);
            }
        }
    }
}
