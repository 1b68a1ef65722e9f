// Stand-in for the Bukkit server API, which no registry here serves: only what the plug-ins call.
package org.bukkit.inventory.meta;

public class ItemMeta {

	private String displayName;

	public void setDisplayName(String name) {
		this.displayName = name;
	}

	@Override
	public String toString() {
		return "name=" + displayName;
	}
}
