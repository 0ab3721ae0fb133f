package me.gartevel.bw;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Date;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInProxy;

class BungeeWhereIT {

	/**
	 * JUnit gives each test an empty folder, and start relies on this: Files.copy without a
	 * replace option fails if the jar is already there.
	 */
	@TempDir
	Path dir;
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private StandInProxy proxy;

	// Starts the stand-in proxy on plugins/ holding target/BungeeWhere.jar, and config.yml if given.
	private Path start(String config) throws Exception
	{
		Path plugins = Files.createDirectories(dir.resolve("plugins"));
		Files.copy(Paths.get("target/BungeeWhere.jar"), plugins.resolve("BungeeWhere.jar"));
		Path file = plugins.resolve("BungeeWhere/config.yml");
		if(config != null)
		{
			Files.createDirectories(file.getParent());
			Files.write(file, config.getBytes(UTF_8));
		}
		// The proxy's constructor loads and enables the plugin, so by the time start returns, the
		// first test can read the config.yml the plugin wrote.
		proxy = new StandInProxy(plugins.toFile(), new PrintStream(out, true));
		return file;
	}

	private String type(String... lines)
	{
		out.reset();
		for(String line : lines)
		{
			proxy.line(line);
		}
		return out.toString();
	}

	/**
	 * Builds the exact config text; for example, config("de", false, false) gives Lang: de with
	 * Server and IP false, and Time is always true.
	 */
	private static String config(String lang, boolean server, boolean ip)
	{
		return "Config:\n  Lang: " + lang + "\n  Show:\n    Server: " + server + "\n    IP: " + ip + "\n    Time: true\n";
	}

	@Test
	void firstStartWritesTheDefaultConfigAndWhereShowsThePlayerInEnglish() throws Exception
	{
		assertEquals(config("en", true, true), new String(Files.readAllBytes(start(null)), UTF_8));
		type("join Ann 127.0.0.1:50001 lobby 20 bw.use", "join Cid 127.0.0.2:50003 lobby 12");
		// The join time is printed only to whole seconds, so the expected text accepts the Date
		// read just before or just after Bob's join. Ann is Bob's double account because both
		// joined from host 127.0.0.1.
		Date before = new Date();
		type("join Bob 127.0.0.1:50002 game 35");
		Date after = new Date();
		String shown = type("Ann: ws Bob");
		String head = "[Ann] ++++++++BungeeWhere++++++++\n[Ann] Player: Bob\n[Ann] IP: 127.0.0.1:50002\n[Ann] Ping: 35\n[Ann] Server: game\n"
				+ "[Ann] Double Accounts: [Ann]\n[Ann] Player online since: ";
		assertTrue(shown.equals(head + before + "\n") || shown.equals(head + after + "\n"), shown);
	}

	@Test
	void whereReadsAnExistingGermanConfigWithoutServerAndIpAndLeavesItAsItWas() throws Exception
	{
		Path file = start(config("de", false, false));
		// Without a "Name: " prefix the line runs as the console, which holds every permission.
		// With Server and IP off, the IP, Ping and Server lines are left out.
		String shown = type("join Ann 127.0.0.1:50001 lobby 20", "ws Ann");
		assertTrue(shown.startsWith("[Console] ++++++++BungeeWhere++++++++\n[Console] Spieler: Ann\n"
				+ "[Console] Doppelaccounts: []\n[Console] Spieler ist online seit: "), shown);
		assertEquals(config("de", false, false), new String(Files.readAllBytes(file), UTF_8));
	}

	@Test
	void whereRefusesWhatItCannotAnswer() throws Exception
	{
		start(null);
		type("join Ann 127.0.0.1:50001 lobby 20");
		assertEquals("[Ann] You dont have Permission!\n", type("Ann: ws Ann"));
		assertEquals("[Console] [BungeeWhere] /ws <player>\n", type("ws"));
		assertEquals("[Console] Wrong Arguments! /ws <player>\n", type("ws Ann Bob"));
		assertEquals("[Console] Player is not online!\n", type("ws Bob"));
	}

	@Test
	void doubleAccountsListsPlayersSharingAnAddress() throws Exception
	{
		start(null);
		type("join Ann 127.0.0.1:50001 lobby 20 bw.use", "join Bob 127.0.0.1:50002 game 35", "join Cid 127.0.0.2:50003 lobby 12");
		assertEquals("[Ann] Ann: [Bob]\n[Ann] Bob: [Ann]\n", type("Ann: da"));
		assertEquals("", type("Bob: da"));
	}

	@Test
	void joinTimeSurvivesAServerSwitchButNotALeave() throws Exception
	{
		start(null);
		String first = type("join Ann 127.0.0.1:50001 lobby 20", "ws Ann").split("since: ")[1];
		// Sleeping for more than a second makes a join time that was reset print as different
		// text.
		Thread.sleep(1100);
		assertEquals(first, type("join Ann 127.0.0.1:50001 game 20", "ws Ann").split("since: ")[1]);
		assertNotEquals(first, type("leave Ann", "join Ann 127.0.0.1:50001 lobby 20", "ws Ann").split("since: ")[1]);
	}
}
