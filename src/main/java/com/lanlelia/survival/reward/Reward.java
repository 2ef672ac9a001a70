/*
 * Holds one reward's parts in plain mutable fields, which a parser fills and
 * RewardManager.giveReward reads: XP and money are given only when above zero, item strings and
 * commands in list order, and the permission only when it is not null.
 */
package com.lanlelia.survival.reward;

import java.util.ArrayList;
import java.util.List;

/**
 * What an advancement, quest, milestone level or reward package gives.
 */
public class Reward {

    private int xp;
    private int money;
    /**
     * Final and returned as is by getItemRewards, so adding through either path changes this same
     * list; each entry is later parsed by RewardManager.parseItemString.
     */
    private final List<String> itemRewards = new ArrayList<>();
    private List<String> commands = new ArrayList<>();
    private String permission;
    private String broadcast;

    public int getXp() {
        return xp;
    }

    public void setXp(int xp) {
        this.xp = xp;
    }

    public int getMoney() {
        return money;
    }

    public void setMoney(int money) {
        this.money = money;
    }

    /** Adds an item as "MATERIAL" or "MATERIAL:AMOUNT". */
    public void addItemReward(String item) {
        itemRewards.add(item);
    }

    public List<String> getItemRewards() {
        return itemRewards;
    }

    public List<String> getCommands() {
        return commands;
    }

    public void setCommands(List<String> commands) {
        this.commands = commands;
    }

    public String getPermission() {
        return permission;
    }

    public void setPermission(String permission) {
        this.permission = permission;
    }

    public String getBroadcast() {
        return broadcast;
    }

    public void setBroadcast(String broadcast) {
        this.broadcast = broadcast;
    }
}
