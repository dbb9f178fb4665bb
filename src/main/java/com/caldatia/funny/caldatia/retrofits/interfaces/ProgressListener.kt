/*
 * Callback reporting the amount transferred so far, the total, and whether the transfer is
 * finished.
 */
package com.caldatia.funny.caldatia.retrofits.interfaces

//自定义监听接口
interface ProgressListener {
    fun onProgress(progress: Long, total: Long, done: Boolean)
}
