/*
 * Holds one server's fields as read from the server list JSON. There are only getters, so this
 * class never changes a value after the fields are filled.
 */
package evvinor.vpn.android.module;

/**
 * One VPN server: its display name, flag file under assets/flag, gateway address, credentials,
 * and "Y" in isFree when free users may connect to it.
 */
public class CountriesItem {

    private String name;
    private String flag;
    private String ip;
    private String un;
    private String ps;
    private String isFree;

    public String getName() {
        return name;
    }

    public String getFlag() {
        return flag;
    }

    public String getIp() {
        return ip;
    }

    public String getUn() {
        return un;
    }

    public String getPs() {
        return ps;
    }

    public String getIsFree() {
        return isFree;
    }
}
