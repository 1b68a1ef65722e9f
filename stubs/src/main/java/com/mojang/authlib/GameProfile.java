// Stand-in for Mojang's authlib, which no registry here serves: only what the plug-ins call.
package com.mojang.authlib;

import com.mojang.authlib.properties.PropertyMap;

import java.util.UUID;

public class GameProfile {

	private final PropertyMap properties = new PropertyMap();

	// Id and name are not kept: the plug-ins only read the properties back.
	public GameProfile(UUID id, String name) {
	}

	public PropertyMap getProperties() {
		return properties;
	}
}
