// Stand-in for Bukkit 1.8's PluginDescriptionFile: the name, version, main class and commands
// that a plug-in jar's plugin.yml gives as "key: value" lines.
package org.bukkit.plugin;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.JarFile;

public class PluginDescriptionFile {
	private final Map<String, String> values = new HashMap<String, String>();
	private final List<String> commands = new ArrayList<String>();

	/**
	 * Reads plugin.yml from the jar. Each key of the first indentation under "commands:" names a
	 * command.
	 */
	public PluginDescriptionFile(File jar) throws IOException {
		try (JarFile file = new JarFile(jar)) {
			BufferedReader reader = new BufferedReader(new InputStreamReader(file.getInputStream(file.getJarEntry("plugin.yml")), StandardCharsets.UTF_8));
			String line;
			String section = "";
			int commandIndent = -1;
			while ((line = reader.readLine()) != null) {
				String text = line.trim();
				if (text.isEmpty() || text.startsWith("#"))
					continue;
				String key = text.substring(0, text.indexOf(':')).trim();
				int indent = line.indexOf(text);
				if (indent == 0) {
					section = key;
					values.put(key, text.substring(text.indexOf(':') + 1).trim());
				} else if (section.equals("commands") && (commandIndent == -1 || indent == commandIndent)) {
					commandIndent = indent;
					commands.add(key);
				}
			}
		}
	}

	public String getName() {
		return values.get("name");
	}

	public String getVersion() {
		return values.get("version");
	}

	public String getMain() {
		return values.get("main");
	}

	public List<String> getCommands() {
		return commands;
	}
}
