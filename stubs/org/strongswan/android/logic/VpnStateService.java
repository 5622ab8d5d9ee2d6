// Stand-in for the VPN client's state service: holds the connection's state, error and profile and tells listeners of each change.
package org.strongswan.android.logic;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import org.strongswan.android.data.VpnProfile;
import org.strongswan.android.data.VpnProfileDataSource;

import java.util.concurrent.CopyOnWriteArraySet;

/**
 * The tunnel itself is CharonVpnService's stand-in, which has no engine to report back; so this
 * service moves the state: connect goes CONNECTING, then CONNECTED on the next main-loop turn;
 * disconnect goes DISCONNECTING, then DISABLED. Listeners hear each step on the main thread.
 */
public class VpnStateService extends Service {
    public enum State { DISABLED, CONNECTING, CONNECTED, DISCONNECTING }

    /**
     * strongSwan has more error states, such as GENERIC_ERROR and PASSWORD_MISSING. This stub can
     * only ever set LOOKUP_FAILED.
     */
    public enum ErrorState { NO_ERROR, AUTH_FAILED, PEER_AUTH_FAILED, LOOKUP_FAILED, UNREACHABLE }

    public interface VpnStateListener {
        void stateChanged();
    }

    public class LocalBinder extends Binder {
        public VpnStateService getService() {
            return VpnStateService.this;
        }
    }

    private final IBinder binder = new LocalBinder();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final CopyOnWriteArraySet<VpnStateListener> listeners = new CopyOnWriteArraySet<>();
    private volatile State state = State.DISABLED;
    private volatile ErrorState errorState = ErrorState.NO_ERROR;
    private volatile VpnProfile profile;
    private Runnable pendingStep;

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        cancelPendingStep();
        super.onDestroy();
    }

    public void registerListener(VpnStateListener listener) {
        listeners.add(listener);
    }

    public void unregisterListener(VpnStateListener listener) {
        listeners.remove(listener);
    }

    public State getState() { return state; }

    public ErrorState getErrorState() { return errorState; }

    /** The profile of the current connection; null when none is up or being set up. */
    public VpnProfile getProfile() { return profile; }

    /**
     * Connects the stored profile whose UUID the bundle's "_uuid" names. With clearError the last
     * error is dropped first. A profile without a gateway fails with LOOKUP_FAILED.
     */
    public void connect(Bundle profileInfo, boolean clearError) {
        String uuid = profileInfo == null ? null : profileInfo.getString("_uuid");
        VpnProfile next = null;
        if (uuid != null) {
            VpnProfileDataSource source = new VpnProfileDataSource(this);
            source.open();
            next = source.getVpnProfile(uuid);
            source.close();
        }
        if (next == null) {
            Log.w("VpnStateService", "no stored profile for " + uuid);
            return;
        }
        final VpnProfile connecting = next;
        // Unlike strongSwan's connect, this never starts CharonVpnService. The gateway is never
        // resolved or contacted, so only an empty gateway fails and any other gateway reaches
        // CONNECTED.
        onMain(() -> {
            cancelPendingStep();
            if (clearError) {
                errorState = ErrorState.NO_ERROR;
            }
            profile = connecting;
            change(State.CONNECTING);
            String gateway = connecting.getGateway();
            if (gateway == null || gateway.trim().isEmpty()) {
                schedule(() -> {
                    errorState = ErrorState.LOOKUP_FAILED;
                    profile = null;
                    change(State.DISABLED);
                });
            } else {
                schedule(() -> change(State.CONNECTED));
            }
        });
    }

    /** Takes down the current connection, if any, and stops the tunnel service. */
    public void disconnect() {
        onMain(() -> {
            cancelPendingStep();
            if (state == State.DISABLED) {
                return;
            }
            change(State.DISCONNECTING);
            stopService(new Intent(this, CharonVpnService.class));
            schedule(() -> {
                profile = null;
                change(State.DISABLED);
            });
        });
    }

    private void change(State newState) {
        state = newState;
        for (VpnStateListener listener : listeners) {
            listener.stateChanged();
        }
    }

    private void onMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            handler.post(r);
        }
    }

    private void schedule(Runnable step) {
        pendingStep = () -> {
            pendingStep = null;
            step.run();
        };
        handler.post(pendingStep);
    }

    private void cancelPendingStep() {
        if (pendingStep != null) {
            handler.removeCallbacks(pendingStep);
            pendingStep = null;
        }
    }
}
