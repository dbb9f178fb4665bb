/*
 * Streams a file as an octet-stream request body and reports upload progress as OkHttp writes it.
 * In writeTo, the file body writes into a buffer over a CountingSink. The sink adds up each chunk
 * that passes through and hands the running total, with the full length, to the ProgressObserver.
 */
package com.caldatia.funny.caldatia.retrofits.body

import com.caldatia.funny.caldatia.retrofits.ApiResponse
import com.caldatia.funny.caldatia.retrofits.observer.ProgressObserver
import okhttp3.MediaType
import okhttp3.RequestBody
import okio.Buffer
import okio.BufferedSink
import okio.ForwardingSink
import okio.Okio
import okio.Sink
import okio.Timeout
import java.io.File
import java.io.IOException

/**
 * 上傳文件的請求體，寫入時回報上傳進度
 */
class UploadRequestBody<T : Any>(
        file: File,
        fileUploadObserver: ProgressObserver<ApiResponse<T>>
) : RequestBody() {

    private var delegate: RequestBody? = null

    private var observer: ProgressObserver<ApiResponse<T>>? = null

    init {
        delegate = create(MediaType.parse("application/octet-stream"), file)
        observer = fileUploadObserver
    }

    override fun contentType(): MediaType? {
        return delegate!!.contentType()
    }

    @Throws(IOException::class)
    override fun contentLength(): Long {
        return delegate!!.contentLength()
    }

    @Throws(IOException::class)
    override fun writeTo(sink: BufferedSink) {
        val countingSink = CountingSink(sink)
        val bufferedSink = Okio.buffer(countingSink)
        delegate!!.writeTo(bufferedSink)
        // The buffered bytes reach the CountingSink and the real sink only when they are flushed.
        // Without this flush, the last chunk might not be written or reported before writeTo
        // returns.
        bufferedSink.flush()
    }

    /**
     * A new counter is made for each writeTo call, so a body written again starts counting from
     * zero.
     */
    protected inner class CountingSink(delegate: Sink) : ForwardingSink(delegate) {

        private var bytesWritten = 0L

        @Throws(IOException::class)
        override fun write(source: Buffer, byteCount: Long) {
            super.write(source, byteCount)

            bytesWritten += byteCount
            // contentLength() here is the outer body's length. For a 1000-byte file written in
            // chunks of 800 and 200 bytes, the observer receives (800, 1000) and then (1000,
            // 1000).
            observer?.reportProgress(bytesWritten, contentLength())
        }

        override fun timeout(): Timeout {
            observer!!.onError(Throwable("connect timeout!"))
            return super.timeout()
        }
    }
}
