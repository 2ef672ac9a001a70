// Stand-in for the Bukkit server API. A command of plugin.yml.
package org.bukkit.command;

import org.bukkit.plugin.Plugin;

public final class PluginCommand extends Command {
    private final Plugin owner;
    private CommandExecutor executor;

    public PluginCommand(String name, String usage, Plugin owner) {
        super(name);
        this.usageMessage = usage;
        this.owner = owner;
        this.executor = owner;
    }

    /** Runs the executor; when it returns false, the usage (<command> = the label) goes to the sender. */
    @Override
    public boolean execute(CommandSender sender, String commandLabel, String[] args) {
        // No enabled or permission check, unlike Bukkit's execute.
        boolean success = executor.onCommand(sender, this, commandLabel, args);
        if (!success && !usageMessage.isEmpty()) sender.sendMessage(usageMessage.replace("<command>", commandLabel));
        return success;
    }

    public void setExecutor(CommandExecutor executor) { this.executor = executor == null ? owner : executor; }
    public Plugin getPlugin() { return owner; }
}
