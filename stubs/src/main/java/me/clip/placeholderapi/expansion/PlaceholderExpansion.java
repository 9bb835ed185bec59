// Host stand-in (stubs/): a set of placeholders that a plug-in registers with the PlaceholderAPI plug-in.
package me.clip.placeholderapi.expansion;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.entity.Player;

public abstract class PlaceholderExpansion {
    private static final Map<String, PlaceholderExpansion> REGISTERED = new HashMap<>();

    public abstract String getIdentifier();

    public abstract String getAuthor();

    public abstract String getVersion();

    public String onPlaceholderRequest(Player player, String identifier) {
        return null;
    }

    public boolean register() {
        return REGISTERED.putIfAbsent(getIdentifier(), this) == null;
    }
}
