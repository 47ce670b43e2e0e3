// Stand-in for the server console as a command sender: named CONSOLE, holds every permission.
package standin;

import org.bukkit.command.CommandSender;

class ConsoleSender implements CommandSender {
    private final StandinServer server;

    ConsoleSender(StandinServer server) {
        this.server = server;
    }

    public String getName() {
        return "CONSOLE";
    }

    public void sendMessage(String message) {
        server.print("[CONSOLE]", message);
    }

    /**
     * Always true here, unlike Bukkit, which denies the console nodes whose default is false.
     */
    public boolean hasPermission(String name) {
        return true;
    }

    public boolean isOp() {
        return true;
    }
}
