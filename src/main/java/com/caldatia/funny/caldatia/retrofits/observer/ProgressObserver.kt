/*
 * Maps DisposableObserver callbacks onto four abstract hooks: start goes to onUploadStart, each
 * value to onSuccess and an error to onFailure, while completion does nothing. reportProgress
 * narrows Long byte counts to Int and calls onProgress on the thread writing the body.
 */
package com.caldatia.funny.caldatia.retrofits.observer

import io.reactivex.observers.DisposableObserver

abstract class ProgressObserver<T : Any> : DisposableObserver<T>() {
    override fun onStart() {
        super.onStart()
        onUploadStart()
    }

    override fun onComplete() {

    }

    override fun onNext(value: T) {
        onSuccess(value)
    }

    override fun onError(e: Throwable) {
        onFailure(e)
    }

    protected abstract fun onUploadStart()
    protected abstract fun onProgress(progress: Int, max: Int)
    protected abstract fun onSuccess(t: T)
    protected abstract fun onFailure(throwable: Throwable)

    fun reportProgress(progress: Long, max: Long) {
        onProgress(progress.toInt(), max.toInt())
    }
}
