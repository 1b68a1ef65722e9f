// Stand-in for the Bukkit server API, which no registry here serves: only what the plug-ins call.
package org.bukkit;

public enum Material {
	AIR, SKULL_ITEM
}
