// Stand-in for Mojang's authlib, which no registry here serves: only what the plug-ins call.
package com.mojang.authlib.properties;

import java.util.HashMap;

public class PropertyMap extends HashMap<String, Property> {
}
