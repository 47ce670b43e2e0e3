/*
 * Rate-limits chat per player name with a one-second window measured from a recorded message. The
 * first message stores a timestamp, and a message within 1000 ms of it triggers the configured
 * level. A later one clears the entry. For example, with messages at 0, 500, 1200 and 1300 ms, the
 * one at 500 is blocked, 1200 passes and removes the entry, and 1300 starts a new window.
 */
package com.evmemex.plugins.chattweaks.util;

import com.evmemex.plugins.chattweaks.ChatTweaks;

import java.util.HashMap;

import org.bukkit.Bukkit;

public class SpamDelay {

    /**
     * 1 warns, 2 fines and warns, 3 kicks; any other level lets messages through.
     */
    private int filterLvl;
    private ChatTweaks chatTweaks;
    /**
     * Player name to the time in ms of the message that opened the window; blocked messages do not
     * update it.
     */
    private HashMap<String, Long> pList = new HashMap<String, Long>();

    public SpamDelay(ChatTweaks chatTweaks, int filterLevels) {
        this.filterLvl = filterLevels;
        this.chatTweaks = chatTweaks;
    }

    public boolean runDelay(String player) {
        if (pList.containsKey(player)) {
            long lastTime = pList.get(player);
            if (System.currentTimeMillis() - lastTime > 1000) {
                // The message that ends the window is not recorded, so the next one opens a fresh
                // window.
                pList.remove(player);
                return false;
            }
            switch (this.filterLvl) {
                case 1:
                    chatTweaks.m.showMsg("Spam.RateLimit", null, player);
                    return true;
                case 2:
                    chatTweaks.swearFine(player);
                    chatTweaks.m.showMsg("Misc.Fined", "for spamming!", player);
                    return true;
                case 3:
                    Bukkit.getPlayerExact(player).kickPlayer(chatTweaks.SpamConfig.getString("Rate.Kick Message"));
                    return true;
            }
        }
        else {
            pList.put(player, System.currentTimeMillis());
        }
        return false;
    }

}
