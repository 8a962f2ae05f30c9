// Stand-in for Bukkit 1.8's PluginManager: loads the plug-in jars, enables and disables them, and
// calls their event handlers.
package org.bukkit.plugin;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.event.Cancellable;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {
	private final List<JavaPlugin> plugins = new ArrayList<JavaPlugin>();
	private final Set<Plugin> enabled = new HashSet<Plugin>();
	private final List<Handler> handlers = new ArrayList<Handler>();

	/**
	 * One @EventHandler method of a registered listener.
	 */
	private static class Handler {
		final Plugin plugin;
		final Listener listener;
		final Method method;
		final EventPriority priority;

		Handler(Plugin plugin, Listener listener, Method method, EventPriority priority) {
			this.plugin = plugin;
			this.listener = listener;
			this.method = method;
			this.priority = priority;
		}
	}

	/**
	 * Loads each jar in the folder, then enables them all.
	 */
	public void loadPlugins(File folder) {
		File[] jars = folder.listFiles((dir, name) -> name.endsWith(".jar"));
		if (jars == null)
			return;
		Arrays.sort(jars);
		for (File jar : jars) {
			try {
				plugins.add(JavaPlugin.load(jar));
			} catch (Exception e) {
				System.out.println("Could not load " + jar + ": " + e);
			}
		}
		for (JavaPlugin plugin : plugins)
			enablePlugin(plugin);
	}

	public List<JavaPlugin> getPlugins() {
		return plugins;
	}

	/**
	 * Returns the plug-in that plugin.yml gives this name, or null.
	 */
	public Plugin getPlugin(String name) {
		for (JavaPlugin plugin : plugins)
			if (plugin.getDescription().getName().equals(name))
				return plugin;
		return null;
	}

	public boolean isPluginEnabled(Plugin plugin) {
		return enabled.contains(plugin);
	}

	public void enablePlugin(Plugin plugin) {
		if (enabled.add(plugin)) {
			System.out.println("Enabling " + plugin.getDescription().getName() + " v" + plugin.getDescription().getVersion());
			try {
				plugin.onEnable();
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Runs onDisable, then unregisters the plug-in's listeners and cancels its tasks.
	 */
	public void disablePlugin(Plugin plugin) {
		if (enabled.remove(plugin)) {
			System.out.println("Disabling " + plugin.getDescription().getName() + " v" + plugin.getDescription().getVersion());
			try {
				plugin.onDisable();
			} catch (Throwable e) {
				e.printStackTrace();
			}
			handlers.removeIf(handler -> handler.plugin == plugin);
			Bukkit.getServer().getScheduler().cancelTasks(plugin);
		}
	}

	public void disablePlugins() {
		for (JavaPlugin plugin : plugins)
			disablePlugin(plugin);
	}

	/**
	 * Registers the listener's @EventHandler methods of any visibility.
	 */
	public void registerEvents(Listener listener, Plugin plugin) {
		for (Method method : listener.getClass().getDeclaredMethods()) {
			EventHandler annotation = method.getAnnotation(EventHandler.class);
			if (annotation != null && method.getParameterTypes().length == 1) {
				method.setAccessible(true);
				handlers.add(new Handler(plugin, listener, method, annotation.priority()));
			}
		}
	}

	/**
	 * Calls each handler that takes this event, in priority order. A handler registered or
	 * unregistered meanwhile doesn't change this call. Returns false when the event ends cancelled.
	 */
	public boolean callEvent(Object event) {
		List<Handler> called = new ArrayList<Handler>();
		for (Handler handler : handlers)
			if (handler.method.getParameterTypes()[0].isInstance(event))
				called.add(handler);
		called.sort((a, b) -> a.priority.compareTo(b.priority));
		for (Handler handler : called) {
			try {
				handler.method.invoke(handler.listener, event);
			} catch (InvocationTargetException e) {
				e.getCause().printStackTrace();
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
		}
		return !(event instanceof Cancellable && ((Cancellable) event).isCancelled());
	}
}
