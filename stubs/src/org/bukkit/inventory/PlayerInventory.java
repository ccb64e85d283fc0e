// Bukkit stand-in.
package org.bukkit.inventory;

import org.bukkit.Material;

/**
 * Holds only the item in hand, while Bukkit's inventory also has slots and armor.
 */
public class PlayerInventory {
	private ItemStack itemInHand = new ItemStack(Material.AIR, 0);

	public ItemStack getItemInHand() { return itemInHand; }
	public void setItemInHand(ItemStack stack) { itemInHand = stack; }
}
