// Stand-in for Google Play services' GoogleApiClient (sign-in is not rebuilt): connected while an
// account is signed in through the sign-in stand-in; it serves only the APIs that were added.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.common.ConnectionResult;

import java.util.HashSet;
import java.util.Set;

public class GoogleApiClient {
    private final Set<Api<?>> apis;

    private GoogleApiClient(Set<Api<?>> apis) {
        this.apis = apis;
    }

    public interface ConnectionCallbacks {
        void onConnected(Bundle bundle);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public boolean isConnected() {
        return Auth.GoogleSignInApi.isSignedIn();
    }

    public boolean hasConnectedApi(Api<?> api) {
        return isConnected() && apis.contains(api);
    }

    public static class Builder {
        private final Set<Api<?>> apis = new HashSet<Api<?>>();

        public Builder(Context context) {
        }

        /**
         * Ignores activity and listener, so no connection follows the activity's lifecycle and the
         * failure listener is never called, as the SDK's auto-manage would do.
         */
        public Builder enableAutoManage(FragmentActivity activity, OnConnectionFailedListener listener) {
            return this;
        }

        public <O> Builder addApi(Api<O> api, O options) {
            apis.add(api);
            return this;
        }

        public Builder addApi(Api<?> api) {
            apis.add(api);
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(apis);
        }
    }
}
