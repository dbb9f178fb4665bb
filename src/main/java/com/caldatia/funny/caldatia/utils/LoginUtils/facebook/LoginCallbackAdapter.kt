/*
 * Gives every Facebook login callback an empty default body, so a listener overrides only the
 * events it needs.
 */
package com.caldatia.funny.caldatia.utils.LoginUtils.facebook

import com.facebook.FacebookException
import com.facebook.Profile
import com.facebook.login.LoginResult

abstract class LoginCallbackAdapter {

    open fun onLoginSuccess(loginResult: LoginResult) {}

    open fun onCancel() {}

    open fun onError(error: FacebookException?) {}

    open fun onProfileChanged(profile: Profile?) {}

}
