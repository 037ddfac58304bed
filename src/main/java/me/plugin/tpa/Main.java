/*
 * Bukkit plugin entry point that builds the shared MessageUtil and RequestManager on enable, then
 * binds the four teleport-request commands to executors that each receive this instance. Executors
 * reach the shared helpers through the getters. The enable order matters: both helpers read the
 * config, and the manager needs the message helper. On disable, pending expiry tasks are
 * cancelled.
 */
package me.plugin.tpa;

import me.plugin.tpa.commands.TpaCommand;
import me.plugin.tpa.commands.TpacancelCommand;
import me.plugin.tpa.commands.TpacceptCommand;
import me.plugin.tpa.commands.TpdenyCommand;
import me.plugin.tpa.manager.RequestManager;
import me.plugin.tpa.utils.MessageUtil;

import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.java.JavaPlugin;

public final class Main extends JavaPlugin {

    private RequestManager requestManager;
    private MessageUtil messageUtil;

    @Override
    public void onEnable() {
        // Writes the bundled config if none exists yet, before any helper reads prefix, cooldown
        // or expire-seconds from it.
        saveDefaultConfig();
        this.messageUtil = new MessageUtil(this);
        this.requestManager = new RequestManager(this, messageUtil);
        registerCommands();
    }

    @Override
    public void onDisable() {
        // Covers the case where onEnable stopped before the manager was created.
        if (requestManager != null) {
            requestManager.shutdown();
        }
    }

    public RequestManager getRequestManager() {
        return requestManager;
    }

    public MessageUtil getMessageUtil() {
        return messageUtil;
    }

    private void registerCommands() {
        PluginCommand tpaCommand = getCommand("tpa");
        PluginCommand acceptCommand = getCommand("tpaccept");
        PluginCommand denyCommand = getCommand("tpdeny");
        PluginCommand cancelCommand = getCommand("tpacancel");

        // getCommand returns null for a name the plugin does not declare. Failing here stops
        // enabling instead of leaving a command without an executor.
        if (tpaCommand == null || acceptCommand == null || denyCommand == null || cancelCommand == null) {
            throw new IllegalStateException("One or more commands are missing from plugin.yml");
        }

        tpaCommand.setExecutor(new TpaCommand(this));
        acceptCommand.setExecutor(new TpacceptCommand(this));
        denyCommand.setExecutor(new TpdenyCommand(this));
        cancelCommand.setExecutor(new TpacancelCommand(this));
    }
}
