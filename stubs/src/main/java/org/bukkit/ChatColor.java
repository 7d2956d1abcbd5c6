// Stand-in for the server API, not the real one: only the colours SimpleMessages uses.
package org.bukkit;

public enum ChatColor {
    GREEN('a'), RED('c'), GRAY('7'), GOLD('6'), WHITE('f');

    private final char code;

    ChatColor(char code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "\u00a7" + code;
    }
}
