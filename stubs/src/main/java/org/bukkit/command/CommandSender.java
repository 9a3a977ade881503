package org.bukkit.command;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the server API's CommandSender: each message it receives is kept and printed,
 * line by line and without colour codes, after its name.
 */
public class CommandSender {
	public final List<String> messages = new ArrayList<String>();
	private final String name;

	public CommandSender(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void sendMessage(String message) {
		messages.add(message);
		for(String line : message.split("\n")) {
			System.out.println("[" + name + "] " + line.replaceAll("§.", ""));
		}
	}
}
