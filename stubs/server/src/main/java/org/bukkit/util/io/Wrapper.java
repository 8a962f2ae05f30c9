// Stand-in for the serialized form that Bukkit 1.8's object streams write: the class of a
// ConfigurationSerializable object and its map, whose values are written the same way.
package org.bukkit.util.io;

import java.io.IOException;
import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.configuration.serialization.ConfigurationSerializable;

class Wrapper implements Serializable {
	private static final long serialVersionUID = 1L;

	private final String type;
	private final LinkedHashMap<String, Object> map;

	Wrapper(ConfigurationSerializable object) {
		type = object.getClass().getName();
		map = new LinkedHashMap<String, Object>(object.serialize());
	}

	/**
	 * Calls the static deserialize(Map) of the object's class.
	 */
	Object deserialize() throws IOException {
		try {
			return Class.forName(type).getMethod("deserialize", Map.class).invoke(null, map);
		} catch (ReflectiveOperationException e) {
			throw new IOException("cannot deserialize " + type, e);
		}
	}
}
