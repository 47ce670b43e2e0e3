// Stand-in for Bukkit's PlayerLoginEvent: the server's verdict on a login, which handlers may change.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public class PlayerLoginEvent extends PlayerEvent {
    public enum Result {
        ALLOWED, KICK_FULL, KICK_BANNED, KICK_WHITELIST
    }

    private Result result;
    private String message;

    public PlayerLoginEvent(Player player, Result result, String message) {
        super(player);
        this.result = result;
        this.message = message;
    }

    public Result getResult() {
        return result;
    }

    public String getKickMessage() {
        return message;
    }

    public void setKickMessage(String message) {
        this.message = message;
    }

    /**
     * Bukkit's also has allow and setResult; this stub has only disallow.
     */
    public void disallow(Result result, String message) {
        this.result = result;
        this.message = message;
    }
}
