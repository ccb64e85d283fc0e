/*
 * On enable, loads the Vault economy service only when a plugin named Vault exists, keeps the
 * WorldGuard plugin found by name, and registers a CommandListener built with this plugin.
 */
package com.tordador.MineOS;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.plugin.java.JavaPlugin;

import com.sk89q.worldguard.bukkit.WorldGuardPlugin;

public class Main extends JavaPlugin {
	public Economy economy;
	public WorldGuardPlugin worldguard;
	
	@Override
	public void onEnable() {
		if(getServer().getPluginManager().getPlugin("Vault") != null) economy = getServer().getServicesManager().load(Economy.class);
		worldguard = (WorldGuardPlugin) getServer().getPluginManager().getPlugin("WorldGuard");
		getServer().getPluginManager().registerEvents(new CommandListener(this), this);
	}
}
