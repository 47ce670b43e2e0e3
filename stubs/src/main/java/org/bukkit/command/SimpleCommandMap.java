// Stand-in for Bukkit's SimpleCommandMap: commands by name and alias, ignoring case.
package org.bukkit.command;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class SimpleCommandMap {
    private final Map<String, Command> known = new HashMap<String, Command>();

    public void register(Command command) {
        known.put(command.getName().toLowerCase(), command);
        for (String alias : command.getAliases()) {
            known.put(alias.toLowerCase(), command);
        }
    }

    public Command getCommand(String name) {
        return known.get(name.toLowerCase());
    }

    /** Runs "label args..." for the sender; false when no command has that label. */
    public boolean dispatch(CommandSender sender, String commandLine) {
        String[] parts = commandLine.split(" ");
        Command command = getCommand(parts[0]);
        if (command == null) {
            return false;
        }
        // Exceptions propagate here; Bukkit's dispatch wraps them in CommandException.
        command.execute(sender, parts[0], Arrays.copyOfRange(parts, 1, parts.length));
        return true;
    }
}
