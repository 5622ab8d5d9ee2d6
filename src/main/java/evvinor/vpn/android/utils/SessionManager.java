/*
 * Wraps one private SharedPreferences file with a getter and a setter for each key. Every setter
 * goes through put, which picks the typed write from the value's class and applies it. Getters
 * supply their own defaults, so a key that was never written reads as empty text, false, 0 or -1,
 * depending on the field.
 */
package evvinor.vpn.android.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored state, kept in one SharedPreferences file.
 */
public class SessionManager {

    private final SharedPreferences pref;

    public SessionManager(Context context) {
        // MODE_PRIVATE leaves the file readable by this app only.
        pref = context.getSharedPreferences("evvinor_vpn_session", Context.MODE_PRIVATE);
    }

    /**
     * Booleans, ints and longs get their typed put, and everything else is cast to String, so
     * callers pass only those four types. A null value matches no instanceof test and goes to
     * putString.
     */
    private void put(String key, Object value) {
        SharedPreferences.Editor editor = pref.edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            editor.putString(key, (String) value);
        }
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // getter called right after sees the new value.
        editor.apply();
    }

    public String getLanguage() {
        // A language that was never stored reads as empty text.
        return pref.getString("language", "");
    }

    public void setLanguage(String language) {
        put("language", language);
    }

    public void setMName(String mName) {
        put("mName", mName);
    }

    /**
     * The key is spelled "contry" in storage. Renaming it would lose values that are already
     * saved.
     */
    public String getContry() {
        return pref.getString("contry", "");
    }

    public void setContry(String contry) {
        put("contry", contry);
    }

    public void setCity(String city) {
        put("city", city);
    }

    public String getIcon() {
        return pref.getString("icon", "");
    }

    public void setIcon(String icon) {
        put("icon", icon);
    }

    public String getIp() {
        return pref.getString("ip", "");
    }

    public void setIp(String ip) {
        put("ip", ip);
    }

    public String getName() {
        return pref.getString("name", "");
    }

    public void setName(String name) {
        put("name", name);
    }

    public String getPassword() {
        return pref.getString("password", "");
    }

    public void setPassword(String password) {
        put("password", password);
    }

    public void setType(String type) {
        put("type", type);
    }

    public boolean isFreeVPN() {
        return pref.getBoolean("freeVPN", false);
    }

    public void setFreeVPN(boolean freeVPN) {
        put("freeVPN", freeVPN);
    }

    public boolean isInAppPurchase() {
        return pref.getBoolean("inAppPurchase", false);
    }

    public void setInAppPurchase(boolean inAppPurchase) {
        put("inAppPurchase", inAppPurchase);
    }

    /**
     * Defaults to true, where most flags here default to false.
     */
    public boolean isConnectDisconnect() {
        return pref.getBoolean("connectDisconnect", true);
    }

    public void setConnectDisconnect(boolean connectDisconnect) {
        put("connectDisconnect", connectDisconnect);
    }

    public boolean isNotificationFlag() {
        return pref.getBoolean("notificationFlag", false);
    }

    public void setNotificationFlag(boolean notificationFlag) {
        put("notificationFlag", notificationFlag);
    }

    /**
     * Also defaults to true when it was never written.
     */
    public boolean isRating() {
        return pref.getBoolean("rating", true);
    }

    public void setRating(boolean rating) {
        put("rating", rating);
    }

    /**
     * A count that was never set reads as 1, not 0.
     */
    public long getRewardAdsCount() {
        return pref.getLong("rewardAdsCount", 1);
    }

    public void setRewardAdsCount(long rewardAdsCount) {
        put("rewardAdsCount", rewardAdsCount);
    }

    /**
     * Reads as 0 until a value is stored.
     */
    public int getDisconnectMinute() {
        return pref.getInt("disconnectMinute", 0);
    }

    public void setDisconnectMinute(int disconnectMinute) {
        put("disconnectMinute", disconnectMinute);
    }

    /**
     * -1 when never stored, the same unset value that Session uses.
     */
    public int getSelectedList() {
        return pref.getInt("selectedList", -1);
    }

    public void setSelectedList(int selectedList) {
        put("selectedList", selectedList);
    }

    public int getMainPosition() {
        return pref.getInt("mainPosition", -1);
    }

    public void setMainPosition(int mainPosition) {
        put("mainPosition", mainPosition);
    }

    public int getSubPosition() {
        return pref.getInt("subPosition", -1);
    }

    public void setSubPosition(int subPosition) {
        put("subPosition", subPosition);
    }

    /**
     * Reads as 0 until a value is stored.
     */
    public long getVipShow() {
        return pref.getLong("vipShow", 0);
    }

    public void setVipShow(long vipShow) {
        put("vipShow", vipShow);
    }

    /**
     * Reads as 0 until a value is stored.
     */
    public long getStartTime() {
        return pref.getLong("startTime", 0);
    }

    public void setStartTime(long startTime) {
        put("startTime", startTime);
    }

    /**
     * The certificate list and its version are separate keys written by separate calls. Nothing
     * here keeps them in step, so callers set both.
     */
    public String getCertificateList() {
        return pref.getString("certificateList", "");
    }

    public void setCertificateList(String certificateList) {
        put("certificateList", certificateList);
    }

    /**
     * A version that was never stored reads as 0.
     */
    public long getCertificateVersion() {
        return pref.getLong("certificateVersion", 0);
    }

    public void setCertificateVersion(long certificateVersion) {
        put("certificateVersion", certificateVersion);
    }

    /**
     * The server list and its version are also separate keys, and each setter writes only its own.
     */
    public String getServerList() {
        return pref.getString("serverList", "");
    }

    public void setServerList(String serverList) {
        put("serverList", serverList);
    }

    /**
     * A version that was never stored reads as 0.
     */
    public long getServerVersion() {
        return pref.getLong("serverVersion", 0);
    }

    public void setServerVersion(long serverVersion) {
        put("serverVersion", serverVersion);
    }
}
