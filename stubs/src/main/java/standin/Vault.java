// Stand-in for the Vault plugin: its Economy service keeps balances in memory and prints each
// withdrawal as "[economy] NAME -AMOUNT".
package standin;

import java.util.HashMap;
import java.util.Map;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.plugin.java.JavaPlugin;

class Vault extends JavaPlugin implements Economy {
    private final Map<String, Double> balances = new HashMap<String, Double>();
    private final StandinServer server;

    Vault(StandinServer server) {
        this.server = server;
    }

    public void withdrawPlayer(String playerName, double amount) {
        Double balance = balances.get(playerName);
        balances.put(playerName, (balance == null ? 0 : balance) - amount);
        server.print("[economy]", playerName + " -" + amount);
    }
}
