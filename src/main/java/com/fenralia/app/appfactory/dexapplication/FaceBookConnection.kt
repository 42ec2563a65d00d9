/*
 * Lets Fresco download images through the app's shared OkHttp client. fetch builds a GET for the
 * image URI, links Fresco's cancellation to the OkHttp call and enqueues it. The asynchronous
 * answer either streams the body to Fresco's callback or reports a failure or a cancellation.
 */
package com.fenralia.app.appfactory.dexapplication

import com.facebook.imagepipeline.image.EncodedImage
import com.facebook.imagepipeline.producers.BaseNetworkFetcher
import com.facebook.imagepipeline.producers.BaseProducerContextCallbacks
import com.facebook.imagepipeline.producers.Consumer
import com.facebook.imagepipeline.producers.FetchState
import com.facebook.imagepipeline.producers.NetworkFetcher
import com.facebook.imagepipeline.producers.ProducerContext
import com.fenralia.app.reslib.util.DataInvokeUtil
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Request
import okhttp3.Response
import java.io.IOException

/** Fresco's network fetcher on the app's OkHttp client (taken when the first image is fetched). */
class FaceBookConnection : BaseNetworkFetcher<FetchState>() {

    override fun createFetchState(consumer: Consumer<EncodedImage>, producerContext: ProducerContext): FetchState =
        FetchState(consumer, producerContext)

    override fun fetch(fetchState: FetchState, callback: NetworkFetcher.Callback) {
        val call = DataInvokeUtil.getClient().newCall(Request.Builder().url(fetchState.uri.toString()).get().build())
        // Cancelling the producer context cancels the HTTP call, which then ends in onFailure with
        // isCanceled set.
        fetchState.context.addCallbacks(object : BaseProducerContextCallbacks() {
            override fun onCancellationRequested() {
                call.cancel()
            }
        })
        call.enqueue(object : Callback {
            override fun onResponse(call: Call, response: Response) {
                val body = response.body()
                try {
                    if (!response.isSuccessful || body == null) {
                        callback.onFailure(IOException("Unexpected HTTP code " + response.code()))
                    } else {
                        // contentLength() gives -1 when the server sends no length, and that -1 is
                        // passed on as it is.
                        callback.onResponse(body.byteStream(), body.contentLength().toInt())
                    }
                } catch (e: Exception) {
                    callback.onFailure(e)
                } finally {
                    // Runs in every branch, including when the callback itself throws, so the
                    // response body is always released.
                    body?.close()
                }
            }

            override fun onFailure(call: Call, e: IOException) {
                // A cancelled call is reported as a cancellation rather than an error, so Fresco
                // does not count it as a failed image.
                if (call.isCanceled) callback.onCancellation() else callback.onFailure(e)
            }
        })
    }
}
