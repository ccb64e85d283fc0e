/*
 * Runs player commands that are scripted in per-command files. When a player types a slash
 * command, the listener looks for a matching .yml file under plugins/MineOS/commands and reads it
 * line by line. It fills placeholders with the player's data and the command's arguments, then
 * runs each line as a keyword action. Player state is read once, before the loop, so later lines
 * see the values from when the command was typed, not changes made by earlier lines. Condition
 * keywords stop the script by returning early, and checkparts rejects lines that have too few
 * arguments.
 */
package com.tordador.MineOS;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

import net.milkbowl.vault.economy.EconomyResponse;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.inventory.ItemStack;

public class CommandListener implements Listener {
	/**
	 * Gives access to the optional economy and worldguard hooks, the logger and the server.
	 */
	private Main plugin;
	
	public CommandListener(Main plugin) {
		this.plugin = plugin;
	}
	
	@EventHandler
	public void onCommand(PlayerCommandPreprocessEvent event) throws IOException {
		Player player = event.getPlayer();
		if(!event.getMessage().substring(0, 1).equalsIgnoreCase("/")) return;
		
		// command[0] is the command name without the slash and the rest are its arguments, e.g.
		// "/pay bob 5" gives ["pay","bob","5"].
		String[] command = event.getMessage().substring(1).split(" ");
		
		// The name is lowercased, so "/Pay" and "/pay" both use pay.yml; commands without a file
		// are left to the server untouched.
		File cmdFile = new File("plugins/MineOS/commands/"+command[0].toLowerCase()+".yml");
		if(!cmdFile.exists()) return;
		
		String playername = player.getName();
		int playerx = player.getLocation().getBlockX();
		int playery = player.getLocation().getBlockY();
		int playerz = player.getLocation().getBlockZ();
		String playerworld = player.getWorld().getName();
		String playergamemode = player.getGameMode().toString();
		float playerexp = player.getExp();
		int playerlevel = player.getLevel();
		String playerdisplayname = player.getDisplayName();
		int playerhandamount = player.getItemInHand().getAmount();
		String playerhand = player.getItemInHand().getType().toString();
		// The balance stays 0 without an economy hook, and NEEDMONEY then skips its check.
		double playermoney = 0;
		if(plugin.economy != null) {
			playermoney = plugin.economy.getBalance(playername);
		}
		// With no WorldGuard hook, building counts as allowed, so NEEDBUILD always passes.
		boolean playerbuild = true;
		if(plugin.worldguard != null) {
			playerbuild = plugin.worldguard.canBuild(player, player.getLocation().getBlock());
		}

		// The finally block closes the reader on every exit, including the early returns of failed
		// conditions.
		BufferedReader br = new BufferedReader(new FileReader(cmdFile));
		try {
		String line = null;
		int linenumber = 0;
		while ((line = br.readLine()) != null) {
			linenumber++;
			line = line.trim();
			// Blank lines and lines starting with # are skipped, but linenumber still counts them,
			// so logged line numbers match the file.
			if((line.length() <= 0)||(line.substring(0, 1).equalsIgnoreCase("#"))) continue;
			
			// argsall starts with a space, e.g. "/cmd a b" gives " a b".
			String argsall = "";
			for(int i=1;i<command.length;i++) {
				argsall += " "+command[i];
			}
			line = line.replace("*playername", playername);
			line = line.replace("*money", Double.toString(playermoney));
			line = line.replace("*x", Integer.toString(playerx));
			line = line.replace("*y", Integer.toString(playery));
			line = line.replace("*z", Integer.toString(playerz));
			line = line.replace("*level", Integer.toString(playerlevel));
			line = line.replace("*exp", Float.toString(playerexp));
			line = line.replace("*playerchatname", playerdisplayname);
			// This must run before *playerhand is replaced, or "*playerhandamount" would become
			// the item name followed by "amount".
			line = line.replace("*playerhandamount", Integer.toString(playerhandamount));
			line = line.replace("*playerhand", playerhand);
			line = line.replace("*world", playerworld);
			// *args[all] is substituted before colour translation, so & codes typed by the player
			// become colours. The single arguments below are substituted after it, so an & in them
			// stays literal.
			line = line.replace("*args[all]", argsall);
			
			line = ChatColor.translateAlternateColorCodes('&', line);
			
			for(int i=1;i<command.length;i++) {
				// *args[0] maps to command[1]. A placeholder for an argument the player didn't
				// give stays as literal text.
				line = line.replace("*args["+(i-1)+"]", command[i]);
			}
			// Substituted values that contain spaces become several parts, e.g. *args[all] fills
			// many slots.
			String[] parts = line.split(" ");

			switch(parts[0].toUpperCase()) {
				case "SETCANCEL": event.setCancelled(true); break;
				// Stops the remaining lines, but effects already run, such as SETCANCEL, stay in
				// place.
				case "EXIT": return;
				case "HEALPLAYER": player.setHealth(20.0); break;
				case "TOGGLEFLY": if(player.getAllowFlight()) { player.setAllowFlight(false); player.sendMessage(ChatColor.GOLD+"Fly mode disabled!"); } else { player.setAllowFlight(true); player.sendMessage(ChatColor.GOLD+"Fly mode enabled!"); }; break;
				// Uses the captured game mode, so any mode other than survival, adventure
				// included, switches to survival.
				case "TOGGLEGAMEMODE": if(playergamemode.equalsIgnoreCase("survival")) player.setGameMode(GameMode.CREATIVE); else player.setGameMode(GameMode.SURVIVAL); break;
				case "NEEDBUILD": if(!playerbuild) { player.sendMessage(ChatColor.RED+"You can't use this command in this region!"); return; } break;
				// With no argument one item is removed, "ALL" empties the hand, and N subtracts N.
				// The result is clamped at 0, and 0 puts air in the hand; e.g. holding 5 with
				// TAKEHAND 3 leaves 2.
				case "TAKEHAND": int newcount = 0; if(parts.length > 1) if(parts[1].equalsIgnoreCase("ALL")) newcount = 0; else newcount = player.getInventory().getItemInHand().getAmount()-Integer.parseInt(parts[1]); else newcount = player.getInventory().getItemInHand().getAmount()-1; if(newcount < 0) newcount = 0; player.getInventory().setItemInHand(new ItemStack((newcount == 0 ? Material.AIR : player.getInventory().getItemInHand().getType()), newcount)); break;
				case "FEEDPLAYER": player.setFoodLevel(20); break;
				// Functions below need at least one argument
				case "SENDMESSAGE": case "BROADCAST": case "CONSOLE": case "NEEDPERMISSION": case "NEEDGAMEMODE": case "NEEDWORLD":
				case "NEEDMONEY": case "NEEDLEVEL": case "NEEDARGS": case "TPLOCATION": case "TPTOPLAYER": case "GIVELEVEL":
				case "TAKELEVEL": case "GIVEMONEY": case "TAKEMONEY": case "NEEDINHAND":
				// Every keyword in this group needs at least one argument after it; if one is
				// missing, the line is logged and the whole script stops.
				if(!checkparts(parts, 2, linenumber)) return;
				switch(parts[0].toUpperCase()) {
				case "SENDMESSAGE": String message = parts[1]; if(parts.length > 2) { for(int i=2;i<parts.length;i++) { message += " "+parts[i]; } } player.sendMessage(message);  break;
				case "BROADCAST": String broadcast = parts[1]; if(parts.length > 2) { for(int i=2;i<parts.length;i++) { broadcast += " "+parts[i]; } } Bukkit.broadcastMessage(broadcast); break;
				// Runs the rest of the line, placeholders already filled, as a command from the
				// console sender.
				case "CONSOLE": String console = parts[1]; if(parts.length > 2) { for(int i=2;i<parts.length;i++) { console += " "+parts[i]; } } Bukkit.dispatchCommand(Bukkit.getConsoleSender(), console); break;
				case "NEEDPERMISSION": if(!player.hasPermission(parts[1])) { player.sendMessage(ChatColor.RED+"You don't have the permission to use this command!"); return; } break;
				case "NEEDGAMEMODE":  if(!playergamemode.equalsIgnoreCase(parts[1])) { player.sendMessage(ChatColor.RED+"You need GameMode "+ChatColor.GOLD+parts[1]+ChatColor.RED+" to use this command!"); return; } break;
				case "NEEDWORLD": if(!playerworld.equalsIgnoreCase(parts[1])) { player.sendMessage(ChatColor.RED+"You need to be in world "+ChatColor.GOLD+parts[1]+ChatColor.RED+" to use this command!"); return; } break;
				// Compares against the balance captured before the loop, not the current one after
				// any TAKEMONEY.
				case "NEEDMONEY": if(plugin.economy != null) if(playermoney < Double.parseDouble(parts[1])) { player.sendMessage(ChatColor.RED+"You need "+ChatColor.GOLD+plugin.economy.format(Double.parseDouble(parts[1]))+ChatColor.RED+" to use this command!"); return; } break;
				// "NEEDLEVEL 10" requires exactly level 10, "ORMORE" means at least and "ORLESS"
				// at most; any other third word performs no check.
				case "NEEDLEVEL": if(parts.length > 2) { if(parts[2].equalsIgnoreCase("ORMORE")) { if(playerlevel < Integer.parseInt(parts[1])) { player.sendMessage(ChatColor.RED+"You need at least level "+ChatColor.GOLD+parts[1]+ChatColor.RED+" to use this command!"); return; } } else if(parts[2].equalsIgnoreCase("ORLESS")) { if(playerlevel > Integer.parseInt(parts[1])) { player.sendMessage(ChatColor.RED+"You need at max level "+ChatColor.GOLD+parts[1]+ChatColor.RED+" to use this command!"); return; } } } else { if(playerlevel != Integer.parseInt(parts[1])) { player.sendMessage(ChatColor.RED+"You need level "+ChatColor.GOLD+parts[1]+ChatColor.RED+" to use this command!"); return; } } break;
				case "NEEDARGS":
					int needcount = 0;
					// If the player gave exactly as many arguments as there are usage tokens, the
					// check passes at once. Otherwise the non-IGNORESPACE tokens are counted, and
					// only too few arguments fail. E.g. "NEEDARGS <player> <amount>" with "/pay
					// bob" gives needcount 2 against one argument, so it prints "Usage /pay
					// <player> <amount>".
					if(command.length != parts.length) {
						String usage = "";
						for(int i=1;i<parts.length;i++) {
							if(!parts[i].equalsIgnoreCase("IGNORESPACE")) {
								usage += " "+parts[i];
								needcount++;
							}
						}
						if(command.length < needcount+1) {
							player.sendMessage(ChatColor.RED+"Usage /"+command[0]+usage);
							return;
						}
					}
					break;
				case "TPLOCATION":
					// Needs a world plus x, y and z, five parts in all; an unknown world is only
					// logged, and the script goes on.
					if(!checkparts(parts, 5, linenumber)) return;
					World toworld = plugin.getServer().getWorld(parts[1]);
					if(toworld != null) { 
						Location to = new Location(toworld, Double.parseDouble(parts[2]), Double.parseDouble(parts[3]), Double.parseDouble(parts[4]));
						if(to != null) player.teleport(to);
					} else {
						plugin.getLogger().info("Line:"+linenumber+" Unknown World:"+parts[1]);
					}
					break;
				case "TPTOPLAYER":
					Player toplayer = plugin.getServer().getPlayer(parts[1]);
					if(toplayer == null) {
						// Failure messages appear only when the third word is MESSAGE; otherwise
						// the script continues silently.
						if((parts.length == 3)&&(parts[2].equalsIgnoreCase("MESSAGE"))) player.sendMessage(ChatColor.RED+"Player "+ChatColor.GOLD+parts[1]+ChatColor.RED+" not found!");
					} else {
						if(toplayer.isOnline()) {
							player.teleport(toplayer);
						} else {
							if((parts.length == 3)&&(parts[2].equalsIgnoreCase("MESSAGE"))) player.sendMessage(ChatColor.RED+"Player "+ChatColor.GOLD+parts[1]+ChatColor.RED+" is not online!");
						}
					}
					break;
				// Both level keywords work from the captured level, so they don't add up. E.g. at
				// level 5, two GIVELEVEL 2 lines give 7, not 9.
				case "GIVELEVEL": player.setLevel(playerlevel+Integer.parseInt(parts[1])); break;
				case "TAKELEVEL": player.setLevel(playerlevel-Integer.parseInt(parts[1])); break;
				case "GIVEMONEY": if(plugin.economy != null) { EconomyResponse r = plugin.economy.depositPlayer(player.getName(), Double.parseDouble(parts[1])); if(r.transactionSuccess()) { if((parts.length == 3)&&(parts[2].equalsIgnoreCase("MESSAGE"))) player.sendMessage(ChatColor.GOLD+plugin.economy.format(r.amount)+" have been added to your account!"); } } break;
				// Success always tells the player. On failure the script stops only when the third
				// word is QUIT; otherwise it goes on.
				case "TAKEMONEY": if(plugin.economy != null) { EconomyResponse r = plugin.economy.withdrawPlayer(player.getName(), Double.parseDouble(parts[1])); if(r.transactionSuccess()) { player.sendMessage(ChatColor.GOLD+plugin.economy.format(r.amount)+" have been taken from your account!"); } else { if((parts.length == 3)&&(parts[2].equalsIgnoreCase("QUIT"))) { player.sendMessage(ChatColor.RED+"You need "+ChatColor.GOLD+plugin.economy.format(Double.parseDouble(parts[1]))+ChatColor.RED+" to use this command!");  return; } } } break;
				// Compares the material name with the captured hand type; an optional third word
				// also requires that exact amount, e.g. "NEEDINHAND DIAMOND 3".
				case "NEEDINHAND": if(!playerhand.equalsIgnoreCase(parts[1])) { if(parts.length == 3) player.sendMessage(ChatColor.RED+"You need to hold "+ChatColor.GOLD+parts[2]+" "+parts[1]+ChatColor.RED+" in your hand!"); else player.sendMessage(ChatColor.RED+"You need to hold "+ChatColor.GOLD+parts[1]+ChatColor.RED+" in your hand!"); return; } else if((parts.length == 3)&&(playerhandamount != Integer.parseInt(parts[2]))) { player.sendMessage(ChatColor.RED+"You need to hold "+ChatColor.GOLD+parts[2]+" "+parts[1]+ChatColor.RED+" in your hand!"); return; } break;
				}
				// Leaves the outer switch once the inner one has run.
				break;
				// An unknown keyword is logged and ends the script, so later lines don't run.
				default: plugin.getLogger().info("Line:"+linenumber+" Unknown Function:"+parts[0]); return;
			}
		}
		} finally {
			br.close();
		}
	}

	/**
	 * amount includes the keyword itself, so 2 means at least one argument.
	 */
	private boolean checkparts(String[] parts, int amount, int linenumber) {
		if(parts.length < amount) {
			plugin.getLogger().info("Line:"+linenumber+" Missing Arguments for:"+parts[0]);
			return false;
		}
		return true;
	}
}
