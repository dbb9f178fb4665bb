package com.caldatia.funny.caldatia.utils

import android.os.AsyncTask
import android.util.Patterns
import java.net.HttpURLConnection
import java.net.URL

/**
 * Link previews for chat text.
 */
object UrlUtils {

    /**
     * Fetches the page of execute(url) off the main thread and hands its PreviewInfo to onPreview
     * (through onPostExecute) on the main thread. A page that cannot be read still gives a
     * PreviewInfo holding just the url.
     */
    abstract class BackgroundTask : AsyncTask<String, Void, Any>() {

        override fun doInBackground(vararg params: String): Any {
            val url = params[0]
            return try {
                val connection = URL(url).openConnection() as HttpURLConnection
                connection.connectTimeout = TIMEOUT_MS
                connection.readTimeout = TIMEOUT_MS
                try {
                    // Only the head of the page is needed for the title and og: tags.
                    val page = connection.inputStream.bufferedReader().use { reader ->
                        val buffer = CharArray(MAX_PAGE_CHARS)
                        var total = 0
                        while (total < buffer.size) {
                            val count = reader.read(buffer, total, buffer.size - total)
                            if (count < 0) break
                            total += count
                        }
                        String(buffer, 0, total)
                    }
                    PreviewInfo(
                        url,
                        metaContent(page, "og:title") ?: TITLE.find(page)?.groupValues?.get(1)?.trim(),
                        metaContent(page, "og:description"),
                        metaContent(page, "og:image")
                    )
                } finally {
                    connection.disconnect()
                }
            } catch (e: Exception) {
                e.printStackTrace()
                PreviewInfo(url, null, null, null)
            }
        }

        override fun onPostExecute(result: Any) {
            onPreview(result as PreviewInfo)
        }

        abstract fun onPreview(info: PreviewInfo)

        /**
         * What a link preview shows: the page's title, description and image, and its url.
         */
        class PreviewInfo(
            private val url: String,
            private val title: String?,
            private val description: String?,
            private val imageUrl: String?
        ) {
            fun url(): String = url
            fun title(): String? = title
            fun description(): String? = description
            fun imageUrl(): String? = imageUrl
        }

        companion object {
            private const val TIMEOUT_MS = 10000
            private const val MAX_PAGE_CHARS = 32 * 1024
            private val TITLE = Regex("<title[^>]*>([^<]*)</title>", RegexOption.IGNORE_CASE)

            /**
             * Every web address in the text, in order, e.g. "see www.example.com now" gives
             * ["www.example.com"]. Null or text without one gives an empty list.
             */
            fun extractUrls(text: String?): List<String> {
                val urls = ArrayList<String>()
                if (text.isNullOrEmpty()) {
                    return urls
                }
                val matcher = Patterns.WEB_URL.matcher(text)
                while (matcher.find()) {
                    urls.add(matcher.group())
                }
                return urls
            }

            private fun metaContent(page: String, property: String): String? {
                val tag = Regex("<meta[^>]+property=[\"']" + Regex.escape(property) + "[\"'][^>]*>", RegexOption.IGNORE_CASE)
                    .find(page)?.value ?: return null
                return Regex("content=[\"']([^\"']*)[\"']", RegexOption.IGNORE_CASE).find(tag)?.groupValues?.get(1)
            }
        }
    }
}
