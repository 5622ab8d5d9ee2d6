/*
 * Holds the parsed server list: one ServersItem per group, in order.
 */
package evvinor.vpn.android.module;

import java.util.List;

/**
 * Root of the server list JSON. Group 0 holds the specific-usage items and group 1 the
 * general-usage items.
 */
public class VPNMain {

    private List<ServersItem> servers;

    public List<ServersItem> getServers() {
        return servers;
    }
}
