// Plain stand-in for the VPN client's IKEv2 engine and tunnel, which this machine lacks: it only runs in the foreground with a notice; VpnStateService moves the state.
package org.strongswan.android.logic;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.VpnService;
import android.os.Build;

import org.strongswan.android.data.VpnProfile;
import org.strongswan.android.data.VpnProfileDataSource;

/** Started with the profile bundle's extras ("_uuid"); VpnStateService stops it on disconnect. */
public class CharonVpnService extends VpnService {
    private static final String CHANNEL = "vpn_tunnel";
    private static final int NOTIFICATION_ID = 1;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String uuid = intent == null ? null : intent.getStringExtra("_uuid");
        VpnProfile profile = null;
        if (uuid != null) {
            VpnProfileDataSource source = new VpnProfileDataSource(this);
            source.open();
            profile = source.getVpnProfile(uuid);
            source.close();
        }
        CharSequence label = getApplicationInfo().loadLabel(getPackageManager());
        String text = profile == null ? "VPN" : "VPN: " + profile.getGateway();
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = getSystemService(NotificationManager.class);
            manager.createNotificationChannel(
                    new NotificationChannel(CHANNEL, "VPN", NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(this, CHANNEL);
        } else {
            builder = new Notification.Builder(this);
        }
        Intent open = getPackageManager().getLaunchIntentForPackage(getPackageName());
        if (open != null) {
            builder.setContentIntent(PendingIntent.getActivity(this, 0, open,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
        Notification notification = builder.setSmallIcon(android.R.drawable.ic_lock_lock)
                .setContentTitle(label).setContentText(text).setOngoing(true).build();
        // No tunnel is ever set up: the service never calls establish(), so no traffic is routed.
        // Unlike strongSwan's service, it never reports back to VpnStateService.
        startForeground(NOTIFICATION_ID, notification);
        if (profile == null) {
            stopSelf(startId);
        }
        return START_NOT_STICKY;
    }
}
