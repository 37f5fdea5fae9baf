/*
 * A Volley request that turns an optional body into JSON with Gson and parses the reply into a
 * runtime Type. Because the Type is passed in, generic wrappers such as ResponseModel<T> keep
 * their type argument. Volley calls parseNetworkResponse on a worker thread, then calls
 * deliverResponse with the parsed value.
 */
package com.dalsatro.paybahn.framework.entities.network

import com.android.volley.NetworkResponse
import com.android.volley.ParseError
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.HttpHeaderParser
import com.google.gson.Gson
import java.lang.reflect.Type
import java.nio.charset.Charset

/**
 * Sends body as Gson JSON with the given headers and parses the answer with Gson into type.
 */
class GsonRequest<T>(
    url: String,
    method: Int,
    private val type: Type,
    private val listener: Response.Listener<T>,
    errorListener: Response.ErrorListener,
    private val body: Any? = null,
    private val headers: Map<String, String>? = null
) : Request<T>(method, url, errorListener) {

    private val gson = Gson()

    /**
     * When headers are given they replace Volley's defaults entirely instead of adding to them.
     */
    override fun getHeaders(): Map<String, String> = headers ?: super.getHeaders()

    override fun getBodyContentType() = "application/json; charset=utf-8"

    /**
     * A null body sends no body, as in a GET.
     */
    override fun getBody(): ByteArray? = body?.let { gson.toJson(it).toByteArray() }

    override fun deliverResponse(response: T) = listener.onResponse(response)

    /**
     * Any decoding failure, including malformed JSON or a type mismatch, reaches the error
     * listener as a ParseError.
     */
    override fun parseNetworkResponse(response: NetworkResponse): Response<T> = try {
        // The charset comes from the Content-Type header; without one, UTF-8 is used.
        val json = String(response.data, Charset.forName(HttpHeaderParser.parseCharset(response.headers, "utf-8")))
        Response.success(gson.fromJson<T>(json, type), HttpHeaderParser.parseCacheHeaders(response))
    } catch (e: Exception) {
        Response.error(ParseError(e))
    }
}
