/*
 * Holds one row of a server group: its title, its flag icon and the servers under it. Like the
 * other JSON models, it is read-only once filled.
 */
package evvinor.vpn.android.module;

import java.util.List;

/**
 * A titled row of a server group. The icon is a file name under assets/flag, and the countries
 * are the servers listed under the row.
 */
public class ItemsItem {

    private String name;
    private String icon;
    private List<CountriesItem> countries;

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public List<CountriesItem> getCountries() {
        return countries;
    }
}
