package sk.meltara.autolamp;

import static org.hamcrest.CoreMatchers.containsString;
import static org.junit.Assert.assertThat;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import standin.ServerRun;

/**
 * AutoLamp 2.0 on the stand-in server: a fresh server and plug-in for each test.
 */
public class AutoLampTest {
	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	private File server;

	@Before
	public void install() throws Exception {
		server = ServerRun.install(temp.getRoot(), AutoLamp.class);
	}

	private String run(String... lines) throws Exception {
		return ServerRun.run(server, lines);
	}

	private String lampsave() throws Exception {
		return new String(Files.readAllBytes(new File(server, "plugins/AutoLamp/lampsave.json").toPath()), StandardCharsets.UTF_8);
	}

	@Test
	public void addToolFromTheMenuAddsALitLampThatIsSaved() throws Exception {
		String out = run("join Steve autolamp.player", "set 0 64 5 REDSTONE_LAMP_OFF", "as Steve lamp", "click Steve 0",
				"close Steve", "rightclick Steve 0 64 5", "tick 3", "get 0 64 5");
		assertThat(out, containsString("[to Steve] [AutoLamp] Lamp Added 1/10!"));
		assertThat(out, containsString("0 64 5 world: REDSTONE_LAMP_ON"));
		assertThat(lampsave(), containsString("\"Owner\":\"Steve\""));
		assertThat(lampsave(), containsString("\"Command\":\"always on\""));
	}
}
