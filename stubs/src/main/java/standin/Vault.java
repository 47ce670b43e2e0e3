// Stand-in for the Vault plugin: its Economy service prints each withdrawal as
// "[economy] NAME -AMOUNT".
package standin;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.plugin.java.JavaPlugin;

class Vault extends JavaPlugin implements Economy {
    private final StandinServer server;

    Vault(StandinServer server) {
        this.server = server;
    }

    /**
     * Only prints; no balance is kept.
     */
    public void withdrawPlayer(String playerName, double amount) {
        server.print("[economy]", playerName + " -" + amount);
    }
}
