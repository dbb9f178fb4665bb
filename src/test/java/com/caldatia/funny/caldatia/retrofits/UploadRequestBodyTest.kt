/*
 * Writes a 20000-byte temp file through UploadRequestBody into an in-memory okio Buffer and
 * records every onProgress call the observer gets. It runs as plain JUnit, without Robolectric.
 */
package com.caldatia.funny.caldatia.retrofits

import com.caldatia.funny.caldatia.retrofits.body.UploadRequestBody
import com.caldatia.funny.caldatia.retrofits.observer.ProgressObserver
import okio.Buffer
import org.junit.Assert.assertEquals
import org.junit.Test
import java.io.File

class UploadRequestBodyTest {

    @Test
    fun writingTheFileReportsCumulativeProgressUpToItsLength() {
        val file = File.createTempFile("upload", ".bin").apply { writeBytes(ByteArray(20000) { it.toByte() }) }
        val reported = mutableListOf<Pair<Int, Int>>()
        val observer = object : ProgressObserver<ApiResponse<Any>>() {
            override fun onUploadStart() {}
            override fun onProgress(progress: Int, max: Int) { reported.add(progress to max) }
            override fun onSuccess(t: ApiResponse<Any>) {}
            override fun onFailure(throwable: Throwable) {}
        }
        val sink = Buffer()

        // writeTo pushes the whole file into the Buffer, reporting progress to the observer as it
        // goes.
        UploadRequestBody(file, observer).writeTo(sink)

        assertEquals(20000L, sink.size())
        assertEquals(20000 to 20000, reported.last())
        // Matching the list against its sorted copy checks that progress never goes down. The last
        // report must be (20000, 20000).
        assertEquals(reported.map { it.first }.sorted(), reported.map { it.first })
    }
}
