// Stand-in for the VPN client's profile store: VPN profiles in an SQLite table of the app's database.
package org.strongswan.android.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.UUID;

public class VpnProfileDataSource {
    private static final String DB_NAME = "vpn_profiles.db";
    private static final String TABLE = "profiles";
    private static final String[] COLUMNS = {"id", "uuid", "name", "gateway", "type", "username", "password"};

    private static class Helper extends SQLiteOpenHelper {
        Helper(Context context) {
            // This is schema version 1 with an empty onUpgrade, and its own file and table.
            // Profiles kept by strongSwan's own database are not seen here.
            super(context, DB_NAME, null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "uuid TEXT UNIQUE NOT NULL, name TEXT, gateway TEXT, type TEXT NOT NULL, "
                    + "username TEXT, password TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    private final Helper helper;

    public VpnProfileDataSource(Context context) {
        helper = new Helper(context.getApplicationContext());
    }

    /** Opens the database (created on first use); the other calls reopen it if it was closed. */
    public void open() {
        // open() returns nothing here, while strongSwan's returns the data source itself so calls
        // can be chained.
        helper.getWritableDatabase();
    }

    public void close() {
        helper.close();
    }

    /** Stores the profile as a new row and gives it that row's id; null when it could not be stored. */
    public VpnProfile insertProfile(VpnProfile profile) {
        ContentValues values = new ContentValues();
        values.put("uuid", profile.getUUID().toString());
        values.put("name", profile.getName());
        values.put("gateway", profile.getGateway());
        values.put("type", profile.getVpnType().name());
        values.put("username", profile.getUsername());
        values.put("password", profile.getPassword());
        long id = helper.getWritableDatabase().insert(TABLE, null, values);
        if (id < 0) {
            return null;
        }
        profile.setId(id);
        return profile;
    }

    public boolean deleteVpnProfile(VpnProfile profile) {
        return helper.getWritableDatabase().delete(TABLE, "id = ?",
                new String[]{Long.toString(profile.getId())}) > 0;
    }

    public VpnProfile getVpnProfile(String uuid) {
        return query("uuid = ?", uuid);
    }

    public VpnProfile getVpnProfile(long id) {
        return query("id = ?", Long.toString(id));
    }

    private VpnProfile query(String selection, String arg) {
        try (Cursor c = helper.getWritableDatabase().query(TABLE, COLUMNS, selection,
                new String[]{arg}, null, null, null)) {
            if (!c.moveToFirst()) {
                return null;
            }
            VpnProfile profile = new VpnProfile();
            profile.setId(c.getLong(0));
            profile.setUUID(UUID.fromString(c.getString(1)));
            profile.setName(c.getString(2));
            profile.setGateway(c.getString(3));
            profile.setVpnType(VpnType.valueOf(c.getString(4)));
            profile.setUsername(c.getString(5));
            profile.setPassword(c.getString(6));
            return profile;
        }
    }
}
