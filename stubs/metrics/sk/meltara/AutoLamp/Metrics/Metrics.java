// Stand-in for the Metrics class that AutoLamp 1.0.4 ships to send statistics to a statistics
// service. That service can't be had here, so it sends nothing.
package sk.meltara.AutoLamp.Metrics;

import java.io.IOException;

import org.bukkit.plugin.Plugin;

public class Metrics {
	public Metrics(Plugin plugin) throws IOException {
	}

	public void start() {
	}
}
