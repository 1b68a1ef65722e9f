// Stand-in for Mojang's authlib, which no registry here serves: only what the plug-ins call.
package com.mojang.authlib.properties;

public record Property(String name, String value) {
}
