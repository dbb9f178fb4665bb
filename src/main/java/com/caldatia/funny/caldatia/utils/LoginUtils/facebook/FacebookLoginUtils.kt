/*
 * Bridges the Facebook SDK's shared LoginManager and a ProfileTracker to one optional
 * LoginCallbackAdapter. Construction creates the profile tracker and registers a login callback on
 * LoginManager with the given CallbackManager. login then requests the public_profile permission,
 * and results come back through that callback. Success, cancel, error and profile change are each
 * forwarded to the listener if one is set, otherwise dropped. The owner must feed activity results
 * into the same CallbackManager and call stopProfileTracking when done.
 */
package com.caldatia.funny.caldatia.utils.LoginUtils.facebook

import android.app.Activity
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.Profile
import com.facebook.ProfileTracker
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.caldatia.funny.caldatia.utils.LogUtils
import java.util.Arrays

class FacebookLoginUtils(private val callbackManager: CallbackManager) {

    private val tag = FacebookLoginUtils::class.java.simpleName

    private lateinit var loginManager: LoginManager

    /**
     * Nullable, so events that arrive before setListener are dropped without error.
     */
    private var listener: LoginCallbackAdapter? = null

    private lateinit var profileTracker: ProfileTracker

    init {
        initCallbacks()
    }

    private fun initCallbacks() {
        profileTracker = object : ProfileTracker() {
            override fun onCurrentProfileChanged(oldProfile: Profile?, currentProfile: Profile?) {
                if (currentProfile != null) {
                    LogUtils.logError(tag, "name = ${currentProfile.name}")
                }
                // Forwarded even when currentProfile is null, so the listener must handle a null
                // profile.
                listener?.onProfileChanged(currentProfile)
            }}

        loginManager = LoginManager.getInstance()
        loginManager.registerCallback(callbackManager, object : FacebookCallback<LoginResult> {
            // A null result is dropped, so the listener gets neither success nor error for it.
            private fun handleSuccess(result: LoginResult?) {
                if (result != null) {
                    LogUtils.logError(tag, "onSuccess")
                    listener?.onLoginSuccess(result)
                }
            }
            override fun onSuccess(result: LoginResult) {
                handleSuccess(result)
            }

            override fun onCancel() {
                LogUtils.logError(tag, "onCancel")
                listener?.onCancel()
            }

            override fun onError(error: FacebookException?) {
                LogUtils.logError(tag, "onError$error")
                listener?.onError(error)
            }
        })
    }

    fun login(activity: Activity) {
        loginManager.logInWithReadPermissions(activity, Arrays.asList("public_profile"))
    }

    fun logOut() {
        loginManager.logOut()
    }

    fun setListener(listener: LoginCallbackAdapter) {
        this.listener = listener
    }

    fun stopProfileTracking() {
        // Stops the tracker created in initCallbacks, after which profile changes no longer reach
        // the listener.
        profileTracker.stopTracking()
    }

}
