package sk.meltara.AutoLamp;

import static org.hamcrest.CoreMatchers.containsString;
import static org.junit.Assert.assertThat;

import java.io.File;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import standin.ServerRun;

/**
 * AutoLamp 1.0.4 on the stand-in server: a fresh server and plug-in for each test.
 */
public class AutoLampPluginTest {
	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	private File server;

	@Before
	public void install() throws Exception {
		server = ServerRun.install(temp.getRoot(), AutoLampPlugin.class);
	}

	private String run(String... lines) throws Exception {
		return ServerRun.run(server, lines);
	}

	@Test
	public void adderFromTheMenuAddsALitLampThatLoadsAgain() throws Exception {
		String out = run("join Alex autolamp.add", "as Alex lamp menu", "click Alex 0", "set 0 64 5 REDSTONE_LAMP_OFF",
				"rightclick Alex 0 64 5", "get 0 64 5");
		assertThat(out, containsString("[to Alex] [AutoLamp] Added!"));
		assertThat(out, containsString("0 64 5 world: REDSTONE_LAMP_ON"));
		assertThat(run(), containsString("AutoLamp Load  :  1 blocks"));
	}
}
