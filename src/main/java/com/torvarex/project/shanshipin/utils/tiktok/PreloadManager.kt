package com.torvarex.project.shanshipin.utils.tiktok

import android.content.Context
import com.fenralia.app.reslib.util.DataInvokeUtil
import okhttp3.Call
import okhttp3.Request
import java.io.File
import java.math.BigInteger
import java.security.MessageDigest
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.Future

/**
 * Fetches the start of the videos on the pages next to the one playing, ahead of the swipe that
 * shows them. A video whose whole file fits in that start is then played from the copy held here.
 */
class PreloadManager private constructor(context: Context) {

    private val cacheDir = File(context.cacheDir, "tiktok-preload")
    private val executor: ExecutorService = Executors.newSingleThreadExecutor()
    /** The pages' tasks by url, in the order the pages were created. */
    private val tasks = LinkedHashMap<String, PreloadTask>()

    /** Preloads [url], the video of page [position]. */
    fun addPreloadTask(url: String, position: Int) {
        val task = tasks.getOrPut(url) { PreloadTask(url) }
        task.position = position
        task.execute()
    }

    /** Stops preloading [url], whose page is gone. */
    fun removePreloadTask(url: String) {
        tasks.remove(url)?.cancel()
    }

    /** While the pager moves, stops the tasks behind [position] in the direction of the swipe and the one at it. */
    fun pausePreload(position: Int, isReverseScroll: Boolean) {
        for (task in tasks.values) {
            if (if (isReverseScroll) task.position >= position else task.position <= position) task.cancel()
        }
    }

    /** Once the pager rests at [position], restarts the tasks ahead of it in the direction of the last swipe. */
    fun resumePreload(position: Int, isReverseScroll: Boolean) {
        for (task in tasks.values) {
            if (if (isReverseScroll) task.position < position else task.position > position) task.execute()
        }
    }

    /** The held copy of [url] when the whole video was fetched, else [url] itself. */
    fun getPlayUrl(url: String): String {
        val file = cacheFile(url)
        return if (file.exists()) file.absolutePath else url
    }

    private fun cacheFile(url: String): File {
        val md5 = BigInteger(1, MessageDigest.getInstance("MD5").digest(url.toByteArray())).toString(16)
        return File(cacheDir, md5)
    }

    private inner class PreloadTask(val url: String) : Runnable {
        var position = 0
        @Volatile
        private var cancelled = false
        private var future: Future<*>? = null
        private var call: Call? = null

        fun execute() {
            if (future?.isDone == false || cacheFile(url).exists()) return
            cancelled = false
            future = executor.submit(this)
        }

        fun cancel() {
            cancelled = true
            call?.cancel()
            future?.cancel(false)
        }

        override fun run() {
            if (cancelled || cacheFile(url).exists()) return
            try {
                cacheDir.mkdirs()
                val part = File(cacheDir, cacheFile(url).name + ".part")
                val request = Request.Builder().url(url).build()
                val call = DataInvokeUtil.getClient().newCall(request).also { this.call = it }
                call.execute().use { response ->
                    val body = response.body() ?: return
                    if (!response.isSuccessful) return
                    var total = 0L
                    var complete = false
                    body.byteStream().use { input ->
                        part.outputStream().use { out ->
                            val buffer = ByteArray(8192)
                            while (!cancelled && total < PRELOAD_LENGTH) {
                                val n = input.read(buffer)
                                if (n < 0) {
                                    complete = true
                                    break
                                }
                                out.write(buffer, 0, n)
                                total += n
                            }
                        }
                    }
                    if (complete) part.renameTo(cacheFile(url)) else part.delete()
                }
            } catch (e: Exception) {
                // a cancelled or failed fetch leaves nothing held; the video plays from the network
            }
        }
    }

    companion object {
        /** How much of each video is fetched ahead. */
        const val PRELOAD_LENGTH = 1024 * 1024L

        @Volatile
        private var instance: PreloadManager? = null

        @JvmStatic
        fun getInstance(context: Context): PreloadManager =
            instance ?: synchronized(this) {
                instance ?: PreloadManager(context.applicationContext).also { instance = it }
            }
    }
}
