/*
 * Declares the callback contract for share results: success with an optional payload,
 * cancellation, or an error.
 */
package com.caldatia.funny.caldatia.utils

object ShareUtils {

    /**
     * 回调监听
     */
    interface ShareResult {
        /**
         * 表示分享成功
         */
        fun onShareSuccess(result: Any?)

        /**
         * 表示分享取消
         */
        fun onShareCancel()

        /**
         * 表示分享出错了
         */
        fun onShareError()
    }
}
