/*
 * Holds the list of rows that make up one server group.
 */
package evvinor.vpn.android.module;

import java.util.List;

/**
 * One server group of the JSON: the items listed together on one screen list.
 */
public class ServersItem {

    private List<ItemsItem> items;

    public List<ItemsItem> getItems() {
        return items;
    }
}
