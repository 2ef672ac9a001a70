/*
 * Immutable holder for one category tile: an id, display name, description, icon material and
 * slot, all fixed at construction and read back through getters.
 */
package com.lanlelia.survival.advancement;

import org.bukkit.Material;

/**
 * A category tile of the advancements menu.
 */
public class AdvancementCategory {

    private final String id;
    private final String name;
    private final String description;
    private final Material icon;
    /**
     * No range check is made here, so the caller must pass a slot index that exists in the menu
     * inventory.
     */
    private final int slot;

    public AdvancementCategory(String id, String name, String description, Material icon, int slot) {
        this.id = id;
        this.name = name;
        this.description = description;
        this.icon = icon;
        this.slot = slot;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public Material getIcon() {
        return icon;
    }

    public int getSlot() {
        return slot;
    }
}
