import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.bukkit.ChatColor;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import standin.Console;

/** Drives the plug-in through the stand-in server console, with a config.yml written before the plug-in loads. */
public class WildTPTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	/**
	 * Equal minimums and maximums pin every draw to x 5, z 7; the message prints the spot, the
	 * blocks-away figure and the world.
	 */
	private static final String BOX = "minimum-x: 5\nmaximum-x: 5\nminimum-z: 7\nmaximum-z: 7\nteleported-message: '%cords% %blocksaway% %world%'\n";
	private final PrintStream stdout = System.out;
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private Console console;

	private void start(String config) throws Exception {
		File file = new File(folder.getRoot(), "plugins/WildTP/config.yml");
		if(config != null){
			file.getParentFile().mkdirs();
			Files.write(file.toPath(), config.getBytes("UTF-8"));
		}
		// Redirected before the Console exists, so output produced while the plug-in loads is
		// captured too.
		System.setOut(new PrintStream(out, true, "UTF-8"));
		console = new Console(folder.getRoot());
	}

	/** Runs the lines and returns what they printed, colours stripped. */
	private String run(String... lines) throws Exception {
		// Cleared first, so the result holds only the output of these lines.
		out.reset();
		for(String line : lines){
			console.run(line);
		}
		return ChatColor.stripColor(out.toString("UTF-8"));
	}

	@After
	public void restore(){
		System.setOut(stdout);
	}

	@Test
	public void loadWritesDefaultConfigAndReadsIt() throws Exception {
		start(null);
		assertTrue(new String(Files.readAllBytes(folder.getRoot().toPath().resolve("plugins/WildTP/config.yml")), "UTF-8").contains("teleport-delay: 5"));
		assertEquals("[a] Teleporting... don't move!\n", run("join a world 0 64 0 wildtp.wild", "a /wild"));
	}

	@Test
	public void delayedWildLandsTwoAboveGroundInTheBox() throws Exception {
		start(BOX);
		assertEquals("[a] Teleporting... don't move!\n", run("join a world 0 64 0 wildtp.wild", "a /wild"));
		// After 99 ticks the player has not moved; the next tick runs the teleport, onto grass at
		// y 63 plus two.
		assertEquals("a is in world at 0.0 64.0 0.0\n", run("tick 99", "where a"));
		assertEquals("[a] 5 63 7 8 world\na is in world at 5.0 65.0 7.0\n", run("tick 1", "where a"));
	}

	/**
	 * The timeout fails the test if the all-air column makes /wild run longer than 9 seconds.
	 */
	@Test(timeout = 9000)
	public void instantWildernessLandsOneAboveGround() throws Exception {
		start("teleport-delay: 0\n" + BOX);
		assertEquals("[a] 5 63 7 8 world\na is in world at 5.0 64.0 7.0\n", run("join a world 0 64 0 wildtp.wild", "a /wilderness", "where a"));
		// Clearing y 0 to 63 leaves no solid block in the pinned column, yet the player is still
		// expected at y 1.
		for(int y = 0; y < 64; y++){
			run("block world 5 " + y + " 7 AIR");
		}
		assertTrue(run("a /wild", "where a").endsWith("at 5.0 1.0 7.0\n"));
	}

	@Test
	public void waterColumnsAreDrawnAgain() throws Exception {
		start("minimum-x: 0\nmaximum-x: 1000\nminimum-z: 7\nmaximum-z: 7\n");
		// Water covers x 0 to 998 at the surface, so the pattern below accepts only the dry
		// columns at x 999 and 1000.
		for(int x = 0; x < 999; x++){
			run("block world " + x + " 63 7 STATIONARY_WATER");
		}
		assertTrue(run("join a world 0 64 0 wildtp.wild", "a /wild", "tick 100", "where a").matches("(?s).*at (999\\.\\d|1000\\.0) 65\\.0 7\\.0\n"));
	}

	@Test
	public void worldRules() throws Exception {
		start(BOX);
		run("join a lobby 0 64 0 wildtp.wild", "join b world 0 64 0 wildtp.wild", "a /wild", "b /wild");
		assertEquals("[b] 5 63 7 8 world\na is in lobby at 0.0 64.0 0.0\nb is in world at 5.0 65.0 7.0\n", run("tick 100", "where a", "where b"));
		// Restarting over the same folder rewrites config.yml and gives a new Console with no
		// players, so a joins again.
		start(BOX + "enabled: true\nteleport-world: wild\n");
		// Dirt at y 70 raises the ground in wild, so the player from lobby lands at 72.
		assertTrue(run("join a lobby 0 64 0 wildtp.wild", "block wild 5 70 7 DIRT", "a /wild", "tick 100", "where a").endsWith("[a] 5 70 7 10 wild\na is in wild at 5.0 72.0 7.0\n"));
	}

	@Test
	public void movingByTheRoundedRuleCancels() throws Exception {
		start(BOX);
		assertEquals("[a] Teleporting... don't move!\n", run("join a world 2 64 2 wildtp.wild", "a /wild", "a move 2 64 2", "a move 3 64 2"));
		assertTrue(run("tick 100", "where a").endsWith("a is in world at 5.0 65.0 7.0\n"));
		// Moving from x 5 to 4 with two teleports queued prints one cancel message, and neither
		// teleport runs after 100 ticks.
		assertEquals("[a] Teleporting... don't move!\n[a] Teleporting... don't move!\n[a] Teleport cancelled: you moved.\na is in world at 4.0 65.0 7.0\n",
				run("a /wild", "a /wild", "a move 4 65 7", "tick 100", "where a"));
	}

	@Test
	public void signWithTheSignTextTeleports() throws Exception {
		start(BOX);
		assertEquals("", run("join a world 0 64 0 wildtp.wild", "sign world 1 64 2 [Shop]", "a click 1 64 2", "a click 1 63 1"));
		// Two clicks on a colour-coded [WILD] sign queue two countdowns but print only one
		// teleport message.
		assertEquals("[a] Teleporting... don't move!\n[a] Teleporting... don't move!\n[a] 5 63 7 8 world\n", run("sign world 1 64 1 \u00A71[WILD]", "a click 1 64 1", "a click 1 64 1", "tick 100"));
	}

	@Test
	public void infoShowsTheVersion() throws Exception {
		start(BOX);
		assertEquals("[a] WildTP >> Made by Samplemaker - Version 1.0\n", run("join a world 0 64 0 wildtp.wild", "a /wild info"));
	}

	@Test
	public void reloadNeedsItsPermission() throws Exception {
		start(BOX);
		run("join a world 0 64 0 wildtp.wild wildtp.reload", "join b world 0 64 0 wildtp.wild");
		Files.write(folder.getRoot().toPath().resolve("plugins/WildTP/config.yml"), ("teleport-delay: 0\n" + BOX.replace("%cords% %blocksaway%", "new")).getBytes("UTF-8"));
		assertEquals("[b] You don't have permission to do that.\n[a] WildTP config reloaded.\n", run("b /wild reload", "a /wild reload"));
		assertEquals("[a] new world\n", run("a /wild"));
	}

	@Test
	public void permissionsAndConsole() throws Exception {
		start(BOX);
		assertEquals("[n] You don't have permission to do that.\n[WildTP] You can only send commands from in-game!\n", run("join n world 0 64 0", "n /wild", "/wild"));
		// wildtp.bypass skips the countdown, so p lands at once, one above ground at y 64.
		assertEquals("[p] 5 63 7 8 world\np is in world at 5.0 64.0 7.0\n", run("join p world 0 64 0 wildtp.wild wildtp.bypass", "p /wild", "where p"));
	}
}
