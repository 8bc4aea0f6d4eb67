/*
 * Takes a one-time snapshot of the active network when constructed: whether it is connected,
 * whether it is Wi-Fi or mobile, and a display name. Only the name is exposed. Nothing is
 * refreshed later, so a newer state needs a new instance.
 */
package com.pelrotor.android.a;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class NetworkStatus {
    @NotNull
    private final Context appContext;
    private final boolean connected;
    private final boolean wifi;
    private final boolean mobile;
    @NotNull
    private final String networkName;
    @Nullable
    private final NetworkInfo networkInfo;

    @NotNull
    public final String getNetworkName() {
        return this.networkName;
    }

    public NetworkStatus(@NotNull Context context) {
        a.a.b.b.h.b(context, "context");
        this.appContext = context;
        // Network info is read only when h.a returns true for the network-state permission string.
        // Otherwise it stays null, and every flag is false.
        this.networkInfo = h.a(this.appContext, "android.permission.ACCESS_NETWORK_STATE") ? d.a(this.appContext).getActiveNetworkInfo() : null;
        this.connected = this.networkInfo != null && this.networkInfo.isConnected();
        // Wifi and mobile both require connected, so a known but disconnected network reports
        // neither.
        this.wifi = this.networkInfo != null && this.connected && this.networkInfo.getType() == ConnectivityManager.TYPE_WIFI;
        this.mobile = this.networkInfo != null && this.connected && this.networkInfo.getType() == ConnectivityManager.TYPE_MOBILE;
        // Mobile uses the subtype name and Wi-Fi uses the type name. Any other network, or a null
        // name, keeps the empty string.
        String name = "";
        if(this.mobile) {
            if(this.networkInfo != null) {
                String subtypeName = this.networkInfo.getSubtypeName();
                name = subtypeName != null?subtypeName:"";
            }
        } else if(this.wifi) {
            if(this.networkInfo != null) {
                String typeName = this.networkInfo.getTypeName();
                name = typeName != null?typeName:"";
            }
        }

        this.networkName = name;
    }
}
