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
import java.util.concurrent.TimeUnit;

import org.bukkit.Bukkit;

/**
 * Runs the stand-in server's jar as the README does: in a server folder, with a plug-in jar in
 * plugins/, typing console lines and then stop, and returning everything it printed.
 */
public final class ServerRun {
	/**
	 * Puts the jar of the plug-in that holds this class into the folder's plugins/.
	 */
	public static File install(File folder, Class<?> plugin) throws Exception {
		new File(folder, "plugins").mkdir();
		Files.copy(jar(plugin).toPath(), new File(folder, "plugins/AutoLamp.jar").toPath());
		return folder;
	}

	/**
	 * The update checks go through a proxy setting to a closed port of this machine, so they fail
	 * at once.
	 */
	public static String run(File folder, String... lines) throws Exception {
		try (ServerSocket closed = new ServerSocket(0)) {
			closed.close();
			return run(folder, closed.getLocalPort(), lines);
		}
	}

	/**
	 * The update checks go through a proxy setting to this port of this machine.
	 */
	public static String run(File folder, int proxyPort, String... lines) throws Exception {
		Process server = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-Dhttp.proxyHost=127.0.0.1", "-Dhttp.proxyPort=" + proxyPort,
				"-Dhttps.proxyHost=127.0.0.1", "-Dhttps.proxyPort=" + proxyPort,
				"-jar", jar(Bukkit.class).getPath()).directory(folder).redirectErrorStream(true).start();
		try (Writer in = new OutputStreamWriter(server.getOutputStream(), StandardCharsets.UTF_8)) {
			for (String line : lines)
				in.write(line + "\n");
			in.write("stop\n");
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		InputStream printed = server.getInputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = printed.read(buffer)) > 0;)
			out.write(buffer, 0, n);
		assertTrue(server.waitFor(60, TimeUnit.SECONDS));
		return out.toString();
	}

	private static File jar(Class<?> type) throws Exception {
		return new File(type.getProtectionDomain().getCodeSource().getLocation().toURI());
	}
}
