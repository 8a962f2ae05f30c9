package standin;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.bukkit.Bukkit;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

/**
 * Base of the plug-in tests. Each test gets a server folder of its own with the plug-in's jar in
 * plugins/, and runs the stand-in server's jar there as the README does: it types console lines
 * and then stop, and returns everything the server printed. A second run in the same test
 * restarts the server in the same folder.
 */
public abstract class ServerRun {
	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	protected File server;

	private final Class<?> plugin;

	/**
	 * The plug-in is the jar that holds this class.
	 */
	protected ServerRun(Class<?> plugin) {
		this.plugin = plugin;
	}

	@Before
	public void install() throws Exception {
		server = temp.getRoot();
		new File(server, "plugins").mkdir();
		Files.copy(jar(plugin).toPath(), new File(server, "plugins/AutoLamp.jar").toPath());
	}

	/**
	 * A file of the plug-in's data folder, plugins/AutoLamp/.
	 */
	protected File data(String name) {
		return new File(server, "plugins/AutoLamp/" + name);
	}

	/**
	 * Types the lines, each part being a line, an array or a list of lines, or a Long: a pause of
	 * that many milliseconds. The update checks go through a proxy setting to a closed port of this
	 * machine, so they fail at once.
	 */
	protected String run(Object... parts) throws Exception {
		try (ServerSocket closed = new ServerSocket(0)) {
			closed.close();
			return runWithProxy(closed.getLocalPort(), parts);
		}
	}

	/**
	 * The same, with the update checks going through a proxy setting to this port of this machine.
	 */
	protected String runWithProxy(int proxyPort, Object... parts) throws Exception {
		Process run = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-Dhttp.proxyHost=127.0.0.1", "-Dhttp.proxyPort=" + proxyPort,
				"-Dhttps.proxyHost=127.0.0.1", "-Dhttps.proxyPort=" + proxyPort,
				"-jar", jar(Bukkit.class).getPath()).directory(server).redirectErrorStream(true).start();
		try (Writer in = new OutputStreamWriter(run.getOutputStream(), StandardCharsets.UTF_8)) {
			for (Object part : parts) {
				if (part instanceof Long) {
					in.flush();
					Thread.sleep((Long) part);
				} else
					for (Object line : part instanceof String ? Arrays.asList(part) : part instanceof List ? (List<?>) part : Arrays.asList((Object[]) part))
						in.write(line + "\n");
			}
			in.write("stop\n");
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		InputStream printed = run.getInputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = printed.read(buffer)) > 0;)
			out.write(buffer, 0, n);
		assertTrue(run.waitFor(60, TimeUnit.SECONDS));
		return out.toString();
	}

	private static File jar(Class<?> type) throws Exception {
		return new File(type.getProtectionDomain().getCodeSource().getLocation().toURI());
	}
}
