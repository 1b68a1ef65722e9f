// Stand-in for the Bukkit server API, which no registry here serves: only what the plug-ins call.
package org.bukkit;

// The order gives the damage value of each head: PLAYER is 3.
public enum SkullType {
	SKELETON, WITHER, ZOMBIE, PLAYER
}
