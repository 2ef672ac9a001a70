// Stand-in for the Bukkit server API.
package org.bukkit;

public enum ChatColor {
    /**
     * Nine constants only; Bukkit's ChatColor has every colour and format.
     */
    GOLD('6'), GRAY('7'), DARK_GRAY('8'), GREEN('a'), AQUA('b'), RED('c'), YELLOW('e'), WHITE('f'), BOLD('l');

    public static final char COLOR_CHAR = '\u00A7';
    private final char code;

    ChatColor(char code) { this.code = code; }

    @Override
    public String toString() { return "" + COLOR_CHAR + code; }

    /** Turns altColorChar followed by a code character into the section sign and that code. */
    public static String translateAlternateColorCodes(char altColorChar, String textToTranslate) {
        char[] c = textToTranslate.toCharArray();
        for (int i = 0; i + 1 < c.length; i++) {
            char next = Character.toLowerCase(c[i + 1]);
            if (c[i] == altColorChar && "0123456789abcdefklmnorx".indexOf(next) >= 0) {
                c[i] = COLOR_CHAR;
                c[i + 1] = next;
            }
        }
        return new String(c);
    }

    /** Removes every section-sign code. */
    public static String stripColor(String input) {
        return input == null ? null : input.replaceAll("(?i)" + COLOR_CHAR + "[0-9a-fk-orx]", "");
    }
}
