package com.caldatia.funny.caldatia.retrofits

/**
 * The result sink of every repository call. Producers call onNoNetwork when offline, onFinish once the
 * server answered, then onSuccess, onEmpty, onFailure or one of the code-specific calls, and onError for
 * transport errors. Every member is an empty default, so a screen overrides only what it shows.
 */
abstract class ApiCallback<T> {
    open fun onSuccess(data: T) {}

    /** The server answered with an error code; message is its text. */
    open fun onFailure(message: String?) {}

    open fun onError(e: Throwable) {}

    open fun onNoNetwork() {}

    /** Code 1001 on a list or lookup: nothing found. */
    open fun onEmpty() {}

    open fun onFinish() {}

    /** Code 1001 on a paid video: the balance or membership does not allow it. */
    open fun onAuthFailed() {}

    /** Code 1007 on a paid video. */
    open fun onNotAllowed() {}

    /** Code 1010 on login: the account is banned. */
    open fun onForbidden() {}

    /** Code 1001 on a code check: the code is wrong or expired. */
    open fun onCodeInvalid() {}
}
