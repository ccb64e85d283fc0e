/*
 * Runs the plugin end to end in an in-process server: each test writes a script to
 * plugins/MineOS/commands/t.yml, has Steve type /T a b and checks what Steve receives. start
 * builds a new server and Steve before every test, so no state carries over between tests. Since
 * the server replies "Unknown command." unless a listener cancels the event, a trailing UNKNOWN
 * marks a script that left the command uncancelled.
 */
package com.tordador.MineOS;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;

import java.nio.file.*;
import java.util.*;
import java.util.logging.Logger;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.*;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.junit.Before;
import org.junit.Test;

import com.sk89q.worldguard.bukkit.WorldGuardPlugin;

public class CommandListenerTest {
	private static final String UNKNOWN = "Unknown command.";
	private Server server;
	private Player steve;

	@Before
	public void start() throws Exception {
		server = Server.start();
		steve = server.join("Steve");
		Files.createDirectories(Paths.get("plugins/MineOS/commands"));
	}

	/**
	 * Returns Steve's live list, not a copy, so later messages still land in it.
	 */
	private List<String> run(String... lines) throws Exception {
		Files.write(Paths.get("plugins/MineOS/commands/t.yml"), asList(lines));
		steve.messages.clear();
		server.command(steve, "/T a b");
		return steve.messages;
	}

	@Test
	public void customCommandFillsPlaceholders() throws Exception {
		steve.inventory.setItemInHand(new ItemStack(Material.DIAMOND, 3));
		steve.level = 4;
		// Blank and # lines send nothing; at spawn 0,64,0 with level 4 and 3 diamonds,
		// *playerhandamount*args[all] gives "3 a b" and *args[1] gives "b".
		List<String> messages = run("", "# SENDMESSAGE no", "SENDMESSAGE &6*playername *x *y *z *world *level *exp *playerchatname *playerhand *playerhandamount*args[all] *args[1]");
		server.command(steve, "/none");
		assertEquals(asList("§6Steve 0 64 0 world 4 0.0 Steve DIAMOND 3 a b b", UNKNOWN, UNKNOWN), messages);
	}

	@Test
	public void setCancelAndExit() throws Exception {
		// SETCANCEL suppresses UNKNOWN; EXIT stops before "b".
		assertEquals(asList("a"), run("SENDMESSAGE a", "SETCANCEL", "EXIT", "SENDMESSAGE b"));
	}

	@Test
	public void broadcastAndConsole() throws Exception {
		Player alex = server.join("Alex");
		run("BROADCAST hi *playername", "CONSOLE give *playername 1");
		assertEquals(asList("hi Steve"), alex.messages);
		assertEquals(asList("give Steve 1"), server.consoleCommands);
	}

	@Test
	public void requirementsStopWhenUnmet() throws Exception {
		steve.permissions.add("p");
		steve.level = 5;
		steve.inventory.setItemInHand(new ItemStack(Material.DIAMOND, 2));
		assertEquals(asList("ok", UNKNOWN), run("NEEDPERMISSION p", "NEEDGAMEMODE survival", "NEEDWORLD world", "NEEDLEVEL 5", "NEEDLEVEL 5 ORMORE",
			"NEEDLEVEL 5 ORLESS", "NEEDARGS <x> <y> IGNORESPACE", "NEEDINHAND DIAMOND 2", "SENDMESSAGE ok"));
		// Each pair is a failing requirement and a fragment the refusal must contain; two messages
		// mean the refusal plus UNKNOWN, with no "ok". At level 5, plain NEEDLEVEL 4 fails, so an
		// unqualified level must match exactly.
		String[][] unmet = { { "NEEDPERMISSION q", "permission" }, { "NEEDGAMEMODE creative", "GameMode" }, { "NEEDWORLD nether", "world" },
			{ "NEEDLEVEL 4", "d level" }, { "NEEDLEVEL 6 ORMORE", "at least" }, { "NEEDLEVEL 4 ORLESS", "at max" },
			{ "NEEDARGS <x> <y> <z>", "/T <x> <y> <z>" }, { "NEEDINHAND AIR", "AIR" }, { "NEEDINHAND DIAMOND 1", "1 DIAMOND" } };
		for(String[] c : unmet) {
			List<String> messages = run(c[0], "SENDMESSAGE ok");
			assertTrue(c[0], messages.size() == 2 && messages.get(0).contains(c[1]));
		}
	}

	@Test
	public void playerEffects() throws Exception {
		steve.health = steve.foodLevel = 1;
		steve.level = 5;
		steve.inventory.setItemInHand(new ItemStack(Material.DIAMOND, 5));
		// Health and food go from 1 to 20, level 5+3=8, and 5 diamonds minus a bare TAKEHAND and 2
		// more leave 2, so a bare TAKEHAND takes one.
		assertEquals(asList("§6Fly mode enabled!", UNKNOWN), run("HEALPLAYER", "FEEDPLAYER", "TOGGLEFLY", "TOGGLEGAMEMODE", "GIVELEVEL 3", "TAKEHAND", "TAKEHAND 2"));
		assertTrue(steve.health == 20 && steve.foodLevel == 20 && steve.allowFlight && steve.gameMode == GameMode.CREATIVE && steve.level == 8 && steve.getItemInHand().getAmount() == 2);
		assertEquals(asList("§6Fly mode disabled!", UNKNOWN), run("TOGGLEFLY", "TOGGLEGAMEMODE", "TAKELEVEL 2", "TAKEHAND ALL"));
		assertTrue(!steve.allowFlight && steve.gameMode == GameMode.SURVIVAL && steve.level == 6 && steve.getItemInHand().getType() == Material.AIR);
	}

	@Test
	public void teleports() throws Exception {
		run("TPLOCATION world 10 70 -5");
		Location to = steve.location;
		assertTrue(to.getBlockX() == 10 && to.getBlockY() == 70 && to.getBlockZ() == -5);
		Player alex = server.join("Alex");
		// Only the missing player with MESSAGE is reported.
		assertEquals(asList("§cPlayer §6Bob§c not found!", UNKNOWN), run("TPTOPLAYER Alex", "TPTOPLAYER Bob MESSAGE"));
		assertSame(alex.location, steve.location);
	}

	@Test
	public void moneyThroughVault() throws Exception {
		Economy economy = server.getServicesManager().load(Economy.class);
		economy.depositPlayer("Steve", 10);
		// Balance 10, plus 5.5 is 15.5, minus 12.5 is 3.0; TAKEMONEY 40 then fails silently, and
		// TAKEMONEY 50.5 QUIT reports the shortfall and stops.
		assertEquals(asList("10.0", "§6$5.50 have been added to your account!", "§6$12.50 have been taken from your account!", "§cYou need §6$50.50§c to use this command!", UNKNOWN),
			run("NEEDMONEY 10", "SENDMESSAGE *money", "GIVEMONEY 5.5 MESSAGE", "TAKEMONEY 12.5", "TAKEMONEY 40", "TAKEMONEY 50.5 QUIT", "SENDMESSAGE no"));
		// The 3.0 carried from the previous run is below 4.5.
		assertEquals(asList("§cYou need §6$4.50§c to use this command!", UNKNOWN), run("NEEDMONEY 4.5", "SENDMESSAGE no"));
	}

	@Test
	public void needBuildThroughWorldGuard() throws Exception {
		World world = server.getWorld("world");
		((WorldGuardPlugin) server.getPluginManager().getPlugin("WorldGuard")).protect("Alex", steve.location, new Location(world, 5, 0, 5));
		assertEquals(asList("§cYou can't use this command in this region!", UNKNOWN), run("NEEDBUILD", "SENDMESSAGE ok"));
		steve.location = new Location(world, -1, 64, 0);
		assertEquals(asList("ok", UNKNOWN), run("NEEDBUILD", "SENDMESSAGE ok"));
	}

	@Test
	public void faultyLinesAreLogged() throws Exception {
		List<String> log = new ArrayList<>();
		Logger logger = Logger.getLogger(Main.class.getName());
		// The filter returns true from log.add, so records still pass; the name matches the
		// plugin's getLogger.
		logger.setFilter(record -> log.add(record.getMessage()));
		// Unknown functions and missing arguments end the script; an unknown world is only logged
		// and the script goes on.
		assertEquals(asList("a", UNKNOWN), run("SENDMESSAGE a", "JUMP", "SENDMESSAGE b"));
		assertEquals(asList(UNKNOWN), run("SENDMESSAGE", "SENDMESSAGE b"));
		assertEquals(asList("b", UNKNOWN), run("TPLOCATION nether 1 2 3", "SENDMESSAGE b"));
		assertEquals(asList("Line:2 Unknown Function:JUMP", "Line:1 Missing Arguments for:SENDMESSAGE", "Line:1 Unknown World:nether"), log);
	}
}
