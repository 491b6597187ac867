// Stand-in for the Bukkit server API: colour codes in chat text.
package org.bukkit;

/**
 * Two helpers only; Bukkit's ChatColor is an enum of colour constants.
 */
public final class ChatColor {
	private static final char COLOR_CHAR = '\u00A7';
	private static final String CODES = "0123456789AaBbCcDdEeFfKkLlMmNnOoRr";

	public static String translateAlternateColorCodes(char altColorChar, String text){
		char[] chars = text.toCharArray();
		for(int i = 0; i < chars.length - 1; i++){
			if(chars[i] == altColorChar && CODES.indexOf(chars[i + 1]) >= 0){
				chars[i] = COLOR_CHAR;
				chars[i + 1] = Character.toLowerCase(chars[i + 1]);
			}
		}
		return new String(chars);
	}

	public static String stripColor(String text){
		return text == null ? null : text.replaceAll(COLOR_CHAR + "[" + CODES + "]", "");
	}
}
