// Stand-in for Bukkit 1.8's BukkitObjectInputStream: reads what BukkitObjectOutputStream wrote,
// building each serialized map back into its object.
package org.bukkit.util.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;

public class BukkitObjectInputStream extends ObjectInputStream {
	public BukkitObjectInputStream(InputStream in) throws IOException {
		super(in);
		enableResolveObject(true);
	}

	@Override
	protected Object resolveObject(Object obj) throws IOException {
		return obj instanceof Wrapper ? ((Wrapper) obj).deserialize() : obj;
	}
}
