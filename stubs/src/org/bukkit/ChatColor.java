// Bukkit stand-in.
package org.bukkit;

public enum ChatColor {
	GOLD('6'), RED('c');

	private final char code;

	ChatColor(char code) { this.code = code; }

	public String toString() { return "\u00A7" + code; }

	public static String translateAlternateColorCodes(char altColorChar, String textToTranslate) {
		// Keeps the code letter's case; Bukkit lowercases it.
		return textToTranslate.replaceAll(java.util.regex.Pattern.quote("" + altColorChar) + "(?=[0-9a-fk-orA-FK-OR])", "\u00A7");
	}
}
