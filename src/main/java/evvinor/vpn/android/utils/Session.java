/*
 * Creates one shared instance on first use and keeps it for the life of the process. Nothing here
 * is written to storage; SessionManager keeps separate stored fields of the same names.
 */
package evvinor.vpn.android.utils;

import java.util.ArrayList;
import java.util.List;

import evvinor.vpn.android.module.ItemsItem;

/**
 * In-memory state shared by the screens: the server lists and the general list's pick.
 */
public class Session {

    private static Session instance;

    /**
     * -1 means nothing is picked. Callers set these three public fields directly.
     */
    public int selectedList = -1;
    public int mainPosition = -1;
    public int subPosition = -1;

    private final List<ItemsItem> specificUsageList = new ArrayList<>();
    private final List<ItemsItem> generalUsageList = new ArrayList<>();
    private final List<ItemsItem> streamingList = new ArrayList<>();
    private final List<ItemsItem> gamesList = new ArrayList<>();

    /**
     * synchronized, so two threads asking at the same moment still get the same instance.
     */
    public static synchronized Session getInstance() {
        if (instance == null) {
            instance = new Session();
        }
        return instance;
    }

    /**
     * Returns the live list, not a copy, so a caller's changes show up on every screen.
     */
    public List<ItemsItem> getSpecificUsageList() {
        return specificUsageList;
    }

    /**
     * Appends without clearing. Loading the same data twice without calling clearSpecificUsageList
     * first would list every item twice.
     */
    public void addAllSpecificUsageList(List<ItemsItem> list) {
        specificUsageList.addAll(list);
    }

    public void clearSpecificUsageList() {
        specificUsageList.clear();
    }

    public List<ItemsItem> getGeneralUsageList() {
        return generalUsageList;
    }

    /**
     * Appends the same way, so call clearGeneralUsageList before loading fresh data.
     */
    public void addAllGeneralUsageList(List<ItemsItem> list) {
        generalUsageList.addAll(list);
    }

    public void clearGeneralUsageList() {
        generalUsageList.clear();
    }

    public void clearStreamingList() {
        streamingList.clear();
    }

    public void clearGamesList() {
        gamesList.clear();
    }
}
