// WorldGuard replacement: owned cuboid regions.
package com.sk89q.worldguard.bukkit;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class WorldGuardPlugin extends JavaPlugin {
	private final Map<Location[], String> regions = new HashMap<>();

	public void protect(String owner, Location corner, Location other) { regions.put(new Location[] { corner, other }, owner); }

	/**
	 * Checks the owner name only; real WorldGuard also weighs region members, flags and bypass
	 * permissions.
	 */
	public boolean canBuild(Player player, Block block) {
		Location l = block.getLocation();
		for(Location[] c : regions.keySet()) {
			if(!regions.get(c).equals(player.getName()) && c[0].getWorld() == l.getWorld() && inside(l.getBlockX(), c[0].getBlockX(), c[1].getBlockX())
					&& inside(l.getBlockY(), c[0].getBlockY(), c[1].getBlockY()) && inside(l.getBlockZ(), c[0].getBlockZ(), c[1].getBlockZ())) return false;
		}
		return true;
	}

	private static boolean inside(int value, int a, int b) { return value >= Math.min(a, b) && value <= Math.max(a, b); }
}
