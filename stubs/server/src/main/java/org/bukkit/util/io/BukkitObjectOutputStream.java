// Stand-in for Bukkit 1.8's BukkitObjectOutputStream: Java serialization that also writes objects
// which are ConfigurationSerializable but not java.io.Serializable, such as an ItemStack, as their
// serialized maps.
package org.bukkit.util.io;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;

import org.bukkit.configuration.serialization.ConfigurationSerializable;

public class BukkitObjectOutputStream extends ObjectOutputStream {
	public BukkitObjectOutputStream(OutputStream out) throws IOException {
		super(out);
		enableReplaceObject(true);
	}

	@Override
	protected Object replaceObject(Object obj) throws IOException {
		if (obj instanceof ConfigurationSerializable && !(obj instanceof Serializable))
			return new Wrapper((ConfigurationSerializable) obj);
		return obj;
	}
}
