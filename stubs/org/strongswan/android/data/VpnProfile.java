// Stand-in for the VPN client's connection profile: the fields the app sets and reads.
package org.strongswan.android.data;

import java.util.UUID;

public class VpnProfile {
    private long id = -1;
    private UUID uuid;
    private String name, gateway, username, password;
    private VpnType vpnType;

    public long getId() { return id; }
    /**
     * This setter is package-private here, while strongSwan's profile has a public setId. So ids
     * can only be given by VpnProfileDataSource in this package.
     */
    void setId(long id) { this.id = id; }
    public UUID getUUID() { return uuid; }
    public void setUUID(UUID uuid) { this.uuid = uuid; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getGateway() { return gateway; }
    public void setGateway(String gateway) { this.gateway = gateway; }
    public VpnType getVpnType() { return vpnType; }
    public void setVpnType(VpnType vpnType) { this.vpnType = vpnType; }
    public String getUsername() { return username; }
    public void setUsername(String username) { this.username = username; }
    public String getPassword() { return password; }
    public void setPassword(String password) { this.password = password; }

    /** Two profiles are the same profile when their UUIDs match (a profile without one equals only itself). */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof VpnProfile) || uuid == null) return false;
        return uuid.equals(((VpnProfile) o).uuid);
    }

    @Override
    public int hashCode() {
        return uuid == null ? System.identityHashCode(this) : uuid.hashCode();
    }
}
