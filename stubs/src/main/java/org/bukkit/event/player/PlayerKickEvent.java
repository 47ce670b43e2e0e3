// Stand-in for Bukkit's PlayerKickEvent; the leave message is broadcast, null for none.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public class PlayerKickEvent extends CancellablePlayerEvent {
    /**
     * Fixed here; Bukkit's event also offers setReason.
     */
    private final String reason;
    private String leaveMessage;

    public PlayerKickEvent(Player playerKicked, String kickReason, String leaveMessage) {
        super(playerKicked);
        this.reason = kickReason;
        this.leaveMessage = leaveMessage;
    }

    public String getReason() {
        return reason;
    }

    public String getLeaveMessage() {
        return leaveMessage;
    }

    public void setLeaveMessage(String leaveMessage) {
        this.leaveMessage = leaveMessage;
    }
}
