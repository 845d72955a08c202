/*
 * Times each OkHttp call and logs it. FACTORY gives every Call its own HttpLogger, and OkHttp then
 * invokes that listener's callbacks as the call moves through DNS, connection, request and
 * response stages. Every callback forwards to the EventListener super method and then passes its
 * own name to recordEvent. Only callStart and the two terminal events have an effect: callStart
 * stores the wall-clock start, and callEnd or callFailed log the URL and the elapsed milliseconds
 * and hand that value to NetworkUtils.recordElapsedTime. Because each call has a separate
 * instance, the start time is not shared between calls.
 */
package com.cyvadex.bida.network;

import androidx.annotation.Nullable;

import com.cyvadex.bida.util.LogUtils;

import okhttp3.HttpUrl;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Call;
import okhttp3.Response;
import okhttp3.Connection;
import okhttp3.EventListener;
import okhttp3.Handshake;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 一次网络请求对应一个日志对象，在请求结束或失败时记录耗时
 */
public class HttpLogger extends EventListener {
    /**
     * When set as an OkHttpClient's event listener factory, OkHttp calls create once per Call, so
     * each call gets a fresh HttpLogger with its own start time.
     */
    public static final EventListener.Factory FACTORY = new EventListener.Factory() {
        // An AtomicLong because create can run on several threads at once for concurrent calls;
        // getAndIncrement hands out 1, 2, 3 and so on without duplicates.
        final AtomicLong nextId = new AtomicLong(1L);

        @Override
        public EventListener create(Call call) {
            long callId = nextId.getAndIncrement();
            // The id and start value are passed in, but only the URL is kept. Timing starts
            // when callStart runs.
            return new HttpLogger(callId, call.request().url(), System.currentTimeMillis());
        }
    };

    /**
     * Written in callStart and read when the same call ends or fails; one instance serves one call
     * only.
     */
    private long callStartTime;
    /**
     * Used only in the log line printed when the call ends or fails.
     */
    private HttpUrl url;

    public HttpLogger(long callId, HttpUrl url, long startMillis) {
        this.url = url;
    }

    /**
     * Filters by event name, compared case-insensitively: any name other than callEnd or
     * callFailed returns without doing anything, so the intermediate stage callbacks produce no
     * output. Example: a call started at 1000 ms that ends at 1250 ms logs and records 250.
     */
    private void recordEvent(String name) {
        if (name.equalsIgnoreCase("callEnd") || name.equalsIgnoreCase("callFailed")) {
            // Both timestamps come from System.currentTimeMillis, so the recorded value is in
            // milliseconds. If callStart never ran, callStartTime is 0 and the value is the full epoch
            // time.
            long elapsedMillis = System.currentTimeMillis() - callStartTime;
            LogUtils.info("hhh---,recordEvent " + "mUrl:" + url);
            LogUtils.info("hhh---,recordEvent " + "elapseNanos:" + elapsedMillis);
            NetworkUtils.recordElapsedTime(elapsedMillis);

        }
    }

    /**
     * Like every callback below, this only forwards to super and reports its name, which
     * recordEvent ignores.
     */
    @Override
    public void connectionAcquired(Call call, Connection connection) {
        super.connectionAcquired(call, connection);
        recordEvent("connectionAcquired");
    }

    @Override
    public void connectionReleased(Call call, Connection connection) {
        super.connectionReleased(call, connection);
        recordEvent("connectionReleased");
    }

    @Override
    public void requestHeadersStart(Call call) {
        super.requestHeadersStart(call);
        recordEvent("requestHeadersStart");
    }

    @Override
    public void requestHeadersEnd(Call call, Request request) {
        super.requestHeadersEnd(call, request);
        recordEvent("requestHeadersEnd");
    }

    @Override
    public void requestBodyStart(Call call) {
        super.requestBodyStart(call);
        recordEvent("requestBodyStart");
    }

    @Override
    public void requestBodyEnd(Call call, long bytesWritten) {
        super.requestBodyEnd(call, bytesWritten);
        recordEvent("requestBodyEnd");
    }

    @Override
    public void responseHeadersStart(Call call) {
        super.responseHeadersStart(call);
        recordEvent("responseHeadersStart");
    }

    @Override
    public void responseHeadersEnd(Call call, Response response) {
        super.responseHeadersEnd(call, response);
        recordEvent("responseHeadersEnd");
    }

    @Override
    public void responseBodyStart(Call call) {
        super.responseBodyStart(call);
        recordEvent("responseBodyStart");
    }

    @Override
    public void responseBodyEnd(Call call, long bytesRead) {
        super.responseBodyEnd(call, bytesRead);
        recordEvent("responseBodyEnd");
    }

    @Override
    public void callFailed(Call call, IOException ioe) {
        super.callFailed(call, ioe);
        recordEvent("callFailed");
    }

    @Override
    public void callEnd(Call call) {
        super.callEnd(call);
        recordEvent("callEnd");
    }

    /**
     * OkHttp reports callStart before any other event of a call, so the start time is in place
     * before callEnd or callFailed reads it.
     */
    @Override
    public void callStart(Call call) {
        super.callStart(call);
        this.callStartTime = System.currentTimeMillis();
        recordEvent("callStart");
    }

    @Override
    public void dnsStart(Call call, String domainName) {
        super.dnsStart(call, domainName);
        recordEvent("dnsStart");
    }

    @Override
    public void dnsEnd(Call call, String domainName, List<InetAddress> inetAddressList) {
        super.dnsEnd(call, domainName, inetAddressList);
        recordEvent("dnsEnd");
    }

    @Override
    public void connectStart(Call call, InetSocketAddress inetSocketAddress, Proxy proxy) {
        super.connectStart(call, inetSocketAddress, proxy);
        recordEvent("connectStart");
    }

    @Override
    public void secureConnectStart(Call call) {
        super.secureConnectStart(call);
        recordEvent("secureConnectStart");
    }

    @Override
    public void secureConnectEnd(Call call, @Nullable Handshake handshake) {
        super.secureConnectEnd(call, handshake);
        recordEvent("secureConnectEnd");
    }

    @Override
    public void connectEnd(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, @Nullable Protocol protocol) {
        super.connectEnd(call, inetSocketAddress, proxy, protocol);
        recordEvent("connectEnd");
    }

    @Override
    public void connectFailed(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, @Nullable Protocol protocol, IOException ioException) {
        super.connectFailed(call, inetSocketAddress, proxy, protocol, ioException);
        recordEvent("connectFailed");
    }
}
