// Stand-in for Vault's Economy service: only the withdrawal the plugins call.
package net.milkbowl.vault.economy;

public interface Economy {
    /**
     * Vault's returns an EconomyResponse; this returns nothing.
     */
    void withdrawPlayer(String playerName, double amount);
}
