// Stand-in for the Bukkit server API, which no registry here serves: only what the plug-ins call.
package org.bukkit.inventory.meta;

import com.mojang.authlib.GameProfile;
import com.mojang.authlib.properties.Property;

public class SkullMeta extends ItemMeta {

	private String owner;
	// No setter: a custom texture is set on this field by reflection, as the plug-ins do.
	private GameProfile profile;

	public boolean setOwner(String owner) {
		this.owner = owner;
		return true;
	}

	@Override
	public String toString() {
		Property textures = profile == null ? null : profile.getProperties().get("textures");
		return super.toString() + " owner=" + owner + " textures=" + (textures == null ? null : textures.value());
	}
}
