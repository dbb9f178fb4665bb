/*
 * Runs a repeating Rx timer whose callback runs on the Android main thread, either on every tick
 * or after enough whole seconds have built up. startTimer keeps the subscription in disposable and
 * cancelTimer disposes it, so the same instance must be cancelled to stop the ticks.
 */
package com.caldatia.funny.caldatia.utils

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import java.util.concurrent.TimeUnit

class RxTimerUtils {
    private var disposable: Disposable? = null
    private var repeatCount: Int = 0

    /**
     * 开启定时器
     *
     * delay    延迟时间（毫秒）
     * period    间隔时间（毫秒）
     * repeat    每累计多少秒回调一次，为1时每次都回调
     */
    fun startTimer(delay: Long, period: Long, repeat: Int, next: (n: Long) -> Unit) {
        Observable
                .interval(delay, period, TimeUnit.MILLISECONDS)  //延迟delay毫秒后开始，每隔period毫秒发射一个数
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(object : Observer<Long> {

                    override fun onSubscribe(d: Disposable) {
                        disposable = d
                    }

                    override fun onNext(tick: Long) {
                        // interval numbers its emissions from 0; the first one, sent right after
                        // delay, is dropped so next first sees tick 1.
                        if (tick == 0L) {//执行一次跳过
                            return
                        }

                        if (repeat == 1) {
                            next(tick)
                        } else {
                            // Counts whole seconds per tick: with period 1000 and repeat 5, next
                            // is called at ticks 5, 10, 15 and so on, the count going back to 0
                            // each time.
                            repeatCount += (period / 1000).toInt()
                            if (repeatCount >= repeat) {
                                next(tick)
                                repeatCount = 0
                            }
                        }

                    }

                    override fun onError(e: Throwable) {

                    }

                    override fun onComplete() {

                    }
                })
    }


    /**
     * 取消定时器
     */
    fun cancelTimer() {
        // Calling this before any start, or a second time after a cancel, does nothing.
        if (disposable != null && !disposable!!.isDisposed) {
            disposable!!.dispose()
            disposable = null
            LogUtils.logError("RxTimerUtils", "=======定时器取消========")
        }
    }

}
