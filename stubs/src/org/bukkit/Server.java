// Bukkit stand-in.
package org.bukkit;

import java.util.*;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.plugin.*;
import org.bukkit.plugin.java.JavaPlugin;

import com.sk89q.worldguard.bukkit.WorldGuardPlugin;

public class Server {
	private final Map<String, World> worlds = new HashMap<>();
	private final Map<String, Player> players = new HashMap<>();
	private final PluginManager pluginManager = new PluginManager();
	private final ServicesManager servicesManager = new ServicesManager();
	public final List<String> consoleCommands = new ArrayList<>();

	public static Server start() throws Exception {
		Server server = new Server();
		Bukkit.setServer(server);
		server.worlds.put("world", new World("world"));
		server.servicesManager.register(Economy.class, new Economy());
		Map<String, Plugin> plugins = server.pluginManager.plugins;
		plugins.put("Vault", new Plugin() {});
		plugins.put("WorldGuard", new WorldGuardPlugin());
		Properties yml = new Properties();
		yml.load(Server.class.getResourceAsStream("/plugin.yml"));
		JavaPlugin plugin = (JavaPlugin) Class.forName(yml.getProperty("main")).getDeclaredConstructor().newInstance();
		plugins.put(yml.getProperty("name"), plugin);
		plugin.onEnable();
		return server;
	}

	public static void main(String[] args) throws Exception {
		Server server = start();
		Scanner in = new Scanner(System.in);
		while(in.hasNextLine()) {
			String[] line = in.nextLine().split(" ", 2);
			if(line.length == 2) server.command(server.join(line[0]), line[1]);
		}
	}

	public Player join(String name) {
		return players.computeIfAbsent(name, n -> new Player(n, new Location(getWorld("world"), 0, 64, 0)));
	}

	public void command(Player player, String line) {
		PlayerCommandPreprocessEvent event = new PlayerCommandPreprocessEvent(player, line);
		pluginManager.callEvent(event);
		if(!event.isCancelled()) player.sendMessage("Unknown command.");
	}

	public World getWorld(String name) { return worlds.get(name); }
	/**
	 * Exact name only; Bukkit also matches a name prefix.
	 */
	public Player getPlayer(String name) { return players.get(name); }
	public PluginManager getPluginManager() { return pluginManager; }
	public ServicesManager getServicesManager() { return servicesManager; }
	public CommandSender getConsoleSender() { return new CommandSender() {}; }

	/**
	 * Reaches every joined player, skipping Bukkit's broadcast permission check.
	 */
	public int broadcastMessage(String message) {
		for(Player player : players.values()) player.sendMessage(message);
		return players.size();
	}

	/**
	 * Only prints and records the line and always returns true; Bukkit would run the command.
	 */
	public boolean dispatchCommand(CommandSender sender, String commandLine) {
		System.out.println("[console] /" + commandLine);
		consoleCommands.add(commandLine);
		return true;
	}
}
