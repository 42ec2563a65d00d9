/*
 * Tests the request signing done by SignInterceptor in two ways: end to end through the shared
 * OkHttp client from DataInvokeUtil against StandInServer, and directly through its addParam,
 * getUrlParams and parseMap2HTTPParam methods. Before each test the server is started and
 * AppfacNetSDK is initialised. After each test the global flags and extra arguments that a test
 * may change are put back, the SDK is initialised again and the server is stopped, so these
 * statics do not carry one test's settings into the next.
 */
package com.alveto.appfactnet.interceptor

import com.alveto.appfactnet.basic.AppfacNetSDK
import com.fenralia.app.reslib.util.DataInvokeUtil
import okhttp3.FormBody
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import standin.StandInServer

/** Requests through the app's client are signed; the stand-in server checks sign-re. */
@RunWith(RobolectricTestRunner::class)
class SignInterceptorTest {
    private lateinit var server: StandInServer
    private val base = "http://127.0.0.1:18080/"

    @Before
    fun setUp() {
        server = StandInServer.start()
        AppfacNetSDK.init(RuntimeEnvironment.getApplication(), false)
    }

    @After
    fun tearDown() {
        SignInterceptor.devMod = false
        AppfacNetSDK.IsBirdLanguage = false
        AppfacNetSDK.OtherMfsignArgs.clear()
        AppfacNetSDK.init(RuntimeEnvironment.getApplication(), false)
        server.shutdown()
    }

    /**
     * Executes the call synchronously and closes the response through use. The body must be
     * present and must be JSON, so even a refused call is read as a JSON object.
     */
    private fun call(client: OkHttpClient, request: Request): Pair<Int, JSONObject> =
        client.newCall(request).execute().use { it.code() to JSONObject(it.body()!!.string()) }

    @Test
    fun signedFormPostAndGetAreAcceptedAndATamperedOneIsRefused() {
        val client = DataInvokeUtil.getClient()
        val login = Request.Builder().url(base + "user/login").post(FormBody.Builder().add("mobile", "13800000001").build()).build()
        assertEquals("u1001", call(client, login).second.getJSONObject("data").getString("userid"))

        var sent: HttpUrl? = null
        // Added last as a network interceptor, it runs after the client's own interceptors and
        // records the URL as it goes out, already signed.
        val watching = client.newBuilder().addNetworkInterceptor { sent = it.request().url(); it.proceed(it.request()) }.build()
        val get = call(watching, Request.Builder().url(base + "user/login?mobile=13800000002&empty=&note=a%26b%3D1%3F").build())
        assertEquals("u2001", get.second.getJSONObject("data").getString("userid"))
        // the query is rebuilt sorted, with the defaults and without the empty value
        assertEquals(listOf("api_version", "app_id", "app_version", "client", "cms_app_id", "mobile", "note", "tenantid"), sent!!.queryParameterNames().toList())
        // The encoded &, = and ? survive the rebuild as one value instead of splitting the query.
        assertEquals("a&b=1?", sent!!.queryParameter("note"))

        // Changes mobile after signing, so the parameters no longer match what was signed, and the
        // server answers 401 with state false.
        val tampering = client.newBuilder().addNetworkInterceptor {
            it.proceed(it.request().newBuilder().url(it.request().url().newBuilder().setQueryParameter("mobile", "13800000001").build()).build())
        }.build()
        val refused = call(tampering, Request.Builder().url(base + "user/login?mobile=13800000002").build())
        assertEquals(401, refused.first)
        assertFalse(refused.second.getBoolean("state"))

        // without a tenant id a form is signed and sent all the same
        AppfacNetSDK.TenantId = null
        assertEquals(200, call(client, login).first)
    }

    @Test
    fun defaultsAndExtraArgumentsNeverOverrideTheCallersParameters() {
        AppfacNetSDK.OtherMfsignArgs["channel"] = "store"
        AppfacNetSDK.OtherMfsignArgs["client"] = "other"
        val form = FormBody.Builder()
        // The caller's api_version and tenantid win over the defaults, and client stays android
        // even though OtherMfsignArgs sets it to other. channel, which the caller lacks, is taken
        // from the extra arguments.
        val param = SignInterceptor().addParam(linkedMapOf("api_version" to "9", "tenantid" to "t2"), form)
        val body = form.build()
        val formNames = (0 until body.size()).map { body.name(it) }
        assertEquals("9", param["api_version"])
        assertEquals("t2", param["tenantid"])
        assertEquals("android", param["client"])
        assertEquals("store", param["channel"])
        assertEquals("3700", param["app_version"])
        // The form receives only what addParam adds, in this order; it never gets the caller's own
        // parameters or a second client.
        assertEquals(listOf("client", "cms_app_id", "app_id", "app_version", "channel"), formNames)
        assertFalse(param.containsKey("language"))
        assertFalse(param.containsKey("no_cache"))
    }

    @Test
    fun birdLanguageAndDevModeAddTheirParameters() {
        AppfacNetSDK.IsBirdLanguage = true
        SignInterceptor.devMod = true
        // A null form is allowed, and then only the returned map is filled. With devMod the
        // caller's no_cache is kept and a positive random value is added.
        val param = SignInterceptor().addParam(linkedMapOf("no_cache" to "no"), null)
        assertEquals("zh", param["language"])
        assertEquals("no", param["no_cache"])
        assertTrue(param["mcloud_appfacapi_random"]!!.toLong() > 0)
    }

    @Test
    fun urlParamsDropEmptyValuesUnlessContainEmptyKeyValue() {
        val interceptor = SignInterceptor()
        // By default values are percent-decoded, and a key with an empty value (b=) or no value at
        // all (c) is dropped; a URL without a query gives an empty map.
        assertEquals(mapOf("a" to "1 2"), interceptor.getUrlParams("http://h/p?a=1%202&b=&c"))
        assertEquals(emptyMap<String, String>(), interceptor.getUrlParams("http://h/p?b="))
        assertEquals(emptyMap<String, String>(), interceptor.getUrlParams("http://h/p"))
        assertEquals("a=1&c=3", interceptor.parseMap2HTTPParam(linkedMapOf("a" to "1", "b" to "", "c" to "3")))

        // With containEmptyKeyValue set, both methods keep such keys, and a bare key maps to an
        // empty string.
        interceptor.containEmptyKeyValue = true
        assertEquals(mapOf("a" to "1 2", "b" to "", "c" to ""), interceptor.getUrlParams("http://h/p?a=1%202&b=&c"))
        assertEquals(mapOf("b" to ""), interceptor.getUrlParams("http://h/p?b="))
        assertEquals(mapOf("c" to ""), interceptor.getUrlParams("http://h/p?c"))
        assertEquals("a=1&b=&c=3", interceptor.parseMap2HTTPParam(linkedMapOf("a" to "1", "b" to "", "c" to "3")))
    }
}
