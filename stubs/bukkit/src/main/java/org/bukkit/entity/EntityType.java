// Stand-in for the Bukkit server API. Only the types the plug-in and its YAML files name.
package org.bukkit.entity;

public enum EntityType {
    BLAZE, BREEZE, CAVE_SPIDER, COW, CREEPER, DROWNED, ELDER_GUARDIAN, ENDERMAN, ENDERMITE, ENDER_DRAGON, GHAST,
    HUSK, MAGMA_CUBE, PHANTOM, PIGLIN_BRUTE, PLAYER, RAVAGER, SHULKER, SKELETON, SPIDER, STRAY, WARDEN, WITCH,
    WITHER, WITHER_SKELETON, ZOMBIE
}
