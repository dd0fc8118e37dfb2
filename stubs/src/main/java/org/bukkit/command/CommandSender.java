// Stand-in for Bukkit's CommandSender: prints each message it receives as "[name] text", colour codes left out.
package org.bukkit.command;

import java.util.ArrayList;
import java.util.List;

public class CommandSender {
	private final String name;
	private boolean op;
	// What this sender was told, colour codes left out.
	public final List<String> messages = new ArrayList<String>();

	public CommandSender(String name, boolean op) {
		this.name = name;
		this.op = op;
	}

	public String getName() {
		return name;
	}

	public void sendMessage(String message) {
		String text = message.replaceAll("\u00a7.", "");
		messages.add(text);
		System.out.println("[" + name + "] " + text);
	}

	// No permission is declared by the plugins, so, as on a Bukkit server, operators hold them all.
	public boolean hasPermission(String permission) {
		return op;
	}

	public void setOp(boolean op) {
		this.op = op;
	}
}
