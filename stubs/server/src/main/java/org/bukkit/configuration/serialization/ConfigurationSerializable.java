// Stand-in for Bukkit 1.8's ConfigurationSerializable: an object that turns itself into a map of
// plain values. Its class also has a static deserialize(Map) that builds it back.
package org.bukkit.configuration.serialization;

import java.util.Map;

public interface ConfigurationSerializable {
	Map<String, Object> serialize();
}
