/*
 * Volley HTTP stack that sends each request through the given OkHttp client, so first-party
 * requests use FirstPartyRequestQueue's client and its DNS.
 */
package com.telvavio.appkomikindonew.network;

import com.android.volley.AuthFailureError;
import com.android.volley.Header;
import com.android.volley.Request;
import com.android.volley.toolbox.BaseHttpStack;
import com.android.volley.toolbox.HttpResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Volley calls executeRequest on its own network threads, so the blocking OkHttp execute does not
 * run on the main thread; IOException from OkHttp goes back to Volley unchanged.
 */
class OkHttpStack extends BaseHttpStack {
    private final OkHttpClient client;

    OkHttpStack(OkHttpClient client) {
        this.client = client;
    }

    @Override
    public HttpResponse executeRequest(Request<?> request, Map<String, String> additionalHeaders)
            throws IOException, AuthFailureError {
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder().url(request.getUrl());
        // builder.header replaces any earlier value with the same name, so additionalHeaders,
        // applied second, win over the request's own headers.
        for (Map.Entry<String, String> e : request.getHeaders().entrySet()) builder.header(e.getKey(), e.getValue());
        for (Map.Entry<String, String> e : additionalHeaders.entrySet()) builder.header(e.getKey(), e.getValue());
        // getBody is null for requests without a body, such as GET, and then no RequestBody is
        // built.
        byte[] body = request.getBody();
        RequestBody requestBody = body == null ? null
                : RequestBody.create(body, MediaType.parse(request.getBodyContentType()));
        switch (request.getMethod()) {
            // OkHttp requires a body for POST and PUT, so an empty one stands in when Volley gives
            // none; DELETE accepts a null body.
            case Request.Method.POST: builder.post(requestBody != null ? requestBody : RequestBody.create(new byte[0])); break;
            case Request.Method.PUT: builder.put(requestBody != null ? requestBody : RequestBody.create(new byte[0])); break;
            case Request.Method.DELETE: builder.delete(requestBody); break;
            // Every method other than POST, PUT and DELETE is sent as a GET.
            default: builder.get();
        }
        int timeout = request.getTimeoutMs();
        // newBuilder keeps the base client's connection pool and DNS and overrides only the
        // timeouts; the request's current Volley timeout in milliseconds becomes both the connect
        // and the read timeout.
        OkHttpClient call = client.newBuilder()
                .connectTimeout(timeout, java.util.concurrent.TimeUnit.MILLISECONDS)
                .readTimeout(timeout, java.util.concurrent.TimeUnit.MILLISECONDS).build();
        Response response = call.newCall(builder.build()).execute();
        List<Header> headers = new ArrayList<>();
        // Each value of a repeated header becomes its own Header, so two Set-Cookie lines stay two
        // entries.
        for (String name : response.headers().names()) {
            for (String value : response.headers(name)) headers.add(new Header(name, value));
        }
        ResponseBody responseBody = response.body();
        // The whole body is read into memory before the response is closed, because closing
        // releases the connection and the body cannot be read after that.
        byte[] bytes = responseBody == null ? new byte[0] : responseBody.bytes();
        response.close();
        // The status code is held in the Response object, so reading it after close is fine.
        return new HttpResponse(response.code(), headers, bytes);
    }
}
