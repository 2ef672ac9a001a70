// Stand-in for the Bukkit server API. Only the materials the plug-in and its YAML files name.
package org.bukkit;

import java.util.Locale;

public enum Material {
    AIR, ANCIENT_DEBRIS, ARROW, BARRIER, BEACON, BEETROOTS, BLACK_STAINED_GLASS_PANE, BONE, BOOK, BREAD, BRICKS,
    CARROTS, CHEST, CLOCK, COBBLED_DEEPSLATE, COBBLESTONE, COMPASS, CONDUIT, COPPER_BLOCK, CRAFTING_TABLE,
    DEEPSLATE, DEEPSLATE_DIAMOND_ORE, DEEPSLATE_EMERALD_ORE, DEEPSLATE_GOLD_ORE, DEEPSLATE_IRON_ORE, DIAMOND,
    DIAMOND_ORE, DIAMOND_PICKAXE, DIAMOND_SWORD, DIRT, DRAGON_HEAD, EGG, EMERALD, EMERALD_BLOCK, EMERALD_ORE,
    ENCHANTED_BOOK, ENCHANTING_TABLE, FEATHER, FISHING_ROD, GOLDEN_APPLE, GOLD_BLOCK, GOLD_INGOT, GOLD_ORE,
    GRASS_BLOCK, GRAY_STAINED_GLASS_PANE, HOPPER, IRON_BLOCK, IRON_INGOT, IRON_ORE, IRON_PICKAXE, IRON_SWORD,
    NETHER_BRICK, NETHER_QUARTZ_ORE, NETHER_STAR, NETHER_WART, PAPER, PLAYER_HEAD, POTATOES, STONE, STONE_PICKAXE,
    STONE_SWORD, SUNFLOWER, TORCH, TRIDENT, WHEAT, WRITABLE_BOOK;

    /** The material of a name such as "diamond" or "minecraft:diamond", or null if there is none. */
    public static Material matchMaterial(String name) {
        String key = name.trim().toUpperCase(Locale.ROOT).replaceFirst("^MINECRAFT:", "").replaceAll("[ -]+", "_");
        for (Material m : values()) {
            if (m.name().equals(key)) return m;
        }
        return null;
    }
}
