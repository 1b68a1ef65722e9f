// Stand-in for the Bukkit server API, which no registry here serves: only what the plug-ins call.
package org.bukkit.inventory;

import java.io.PrintStream;

// The 36 slots of a player's inventory; every item added is printed with its slot.
public class PlayerInventory {

	private final ItemStack[] contents = new ItemStack[36];
	private final PrintStream out;
	private final String owner;

	public PlayerInventory(PrintStream out, String owner) {
		this.out = out;
		this.owner = owner;
	}

	public ItemStack[] getContents() {
		return contents.clone();
	}

	public void addItem(ItemStack... items) {
		for (ItemStack item : items) {
			for (int slot = 0; slot < contents.length; slot++) {
				if (contents[slot] == null) {
					contents[slot] = item;
					out.println("[" + owner + "] slot " + slot + ": " + item);
					break;
				}
			}
		}
	}
}
