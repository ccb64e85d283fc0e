// Bukkit stand-in.
package org.bukkit.entity;

import java.util.*;

import org.bukkit.*;
import org.bukkit.inventory.*;

public class Player {
	public String name;
	public Location location;
	public GameMode gameMode = GameMode.SURVIVAL;
	public float exp;
	public int level, foodLevel = 20;
	public double health = 20;
	public boolean allowFlight;
	public final Set<String> permissions = new HashSet<>();
	public final PlayerInventory inventory = new PlayerInventory();
	public final List<String> messages = new ArrayList<>();

	public Player(String name, Location location) { this.name = name; this.location = location; }
	public String getName() { return name; }
	public String getDisplayName() { return name; }
	public Location getLocation() { return location; }
	public World getWorld() { return location.getWorld(); }
	public GameMode getGameMode() { return gameMode; }
	public void setGameMode(GameMode mode) { gameMode = mode; }
	public float getExp() { return exp; }
	public int getLevel() { return level; }
	public void setLevel(int level) { this.level = level; }
	/**
	 * Accepts any value; Bukkit rejects health outside zero to the maximum.
	 */
	public void setHealth(double health) { this.health = health; }
	public void setFoodLevel(int value) { foodLevel = value; }
	public boolean getAllowFlight() { return allowFlight; }
	public void setAllowFlight(boolean flight) { allowFlight = flight; }
	/**
	 * Only names added to permissions count; Bukkit also grants defaults and operator rights.
	 */
	public boolean hasPermission(String name) { return permissions.contains(name); }
	public boolean isOnline() { return true; }
	public PlayerInventory getInventory() { return inventory; }
	public ItemStack getItemInHand() { return inventory.getItemInHand(); }
	public boolean teleport(Location location) { this.location = location; return true; }
	public boolean teleport(Player destination) { return teleport(destination.getLocation()); }

	public void sendMessage(String message) { System.out.println("[" + name + "] " + message); messages.add(message); }
}
