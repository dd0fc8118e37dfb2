// Stand-in for Bukkit's PluginCommand: a command of plugin.yml and the executor that the plugin sets.
package org.bukkit.command;

public class PluginCommand extends Command {
	private CommandExecutor executor;

	public void setExecutor(CommandExecutor executor) {
		this.executor = executor;
	}

	public CommandExecutor getExecutor() {
		return executor;
	}

	// As on a server, an exception from the executor is told to the sender as an internal error.
	public void execute(CommandSender sender, String label, String[] args) {
		try {
			executor.onCommand(sender, this, label, args);
		} catch (Throwable e) {
			sender.sendMessage("An internal error occurred while attempting to perform this command");
			e.printStackTrace();
		}
	}
}
