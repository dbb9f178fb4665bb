// Stand-in for Snap Kit's AuthTokenManager (com.snapchat.kit.sdk.core.networking): starts and revokes
// the sign-in token (see SnapLogin).
package com.snapchat.kit.sdk.core.networking;

public interface AuthTokenManager {
    void startTokenGrant();

    void revokeToken();
}
