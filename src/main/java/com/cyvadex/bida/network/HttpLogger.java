package com.cyvadex.bida.network;

import androidx.annotation.Nullable;

import com.cyvadex.bida.util.LogUtils;

import e.a0;
import e.f0;
import e.h0;
import e.j;
import e.j0;
import e.o;
import e.w;
import e.y;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 一次网络请求对应一个日志对象，在请求结束或失败时记录耗时
 */
public class HttpLogger extends w {
    /**
     * The factory is shared by all calls. AtomicLong gives each call a distinct id starting at 1,
     * even across threads.
     */
    public static final w.b_2 FACTORY = new w.b_2() {
        final AtomicLong nextId = new AtomicLong(1L);

        @Override
        public w a(j call) {
            long callId = nextId.getAndIncrement();
            // The id and start value are passed in, but only the request is kept. Timing starts
            // when b(j) runs.
            return new HttpLogger(callId, call.request().g(), System.currentTimeMillis());
        }
    };

    private long callStartTime;
    private a0 request;

    public HttpLogger(long callId, a0 request, long startNs) {
        this.request = request;
    }

    private void recordEvent(String name) {
        // Only "callEnd" and "callFailed" log and record anything; every other event name is
        // ignored.
        if (name.equalsIgnoreCase("callEnd") || name.equalsIgnoreCase("callFailed")) {
            // Both timestamps come from System.currentTimeMillis, so the recorded value is in
            // milliseconds. If b(j) never ran, callStartTime is 0 and the value is the full epoch
            // time.
            long elapseNanos = System.currentTimeMillis() - callStartTime;
            LogUtils.info("hhh---,recordEvent " + "mUrl:" + request);
            LogUtils.info("hhh---,recordEvent " + "elapseNanos:" + elapseNanos);
            NetworkUtils.recordElapsedTime(elapseNanos);

        }
    }

    @Override
    public void a(j call, o connection) {
        super.a(call, connection);
        recordEvent("connectionAcquired");
    }

    @Override
    public void b(j call, o connection) {
        super.b(call, connection);
        recordEvent("connectionReleased");
    }

    @Override
    public void d(j call) {
        super.d(call);
        recordEvent("requestHeadersStart");
    }

    @Override
    public void a(j call, h0 request) {
        super.a(call, request);
        recordEvent("requestHeadersEnd");
    }

    @Override
    public void c(j call) {
        super.c(call);
        recordEvent("requestBodyStart");
    }

    @Override
    public void a(j call, long bytesWritten) {
        super.a(call, bytesWritten);
        recordEvent("requestBodyEnd");
    }

    @Override
    public void f(j call) {
        super.f(call);
        recordEvent("responseHeadersStart");
    }

    @Override
    public void a(j call, j0 response) {
        super.a(call, response);
        recordEvent("responseHeadersEnd");
    }

    @Override
    public void e(j call) {
        super.e(call);
        recordEvent("responseBodyStart");
    }

    @Override
    public void b(j call, long bytesRead) {
        super.b(call, bytesRead);
        recordEvent("responseBodyEnd");
    }

    @Override
    public void a(j call, IOException ioe) {
        super.a(call, ioe);
        // This is one of the two events that trigger the elapsed-time recording.
        recordEvent("callFailed");
    }

    @Override
    public void a(j call) {
        super.a(call);
        // This is the second trigger; each logger instance serves a single call.
        recordEvent("callEnd");
    }

    @Override
    public void b(j call) {
        super.b(call);
        // The start time must be set here, before either end event can arrive.
        this.callStartTime = System.currentTimeMillis();
        recordEvent("callStart");
    }

    @Override
    public void a(j call, String domainName) {
        super.a(call, domainName);
        recordEvent("dnsStart");
    }

    @Override
    public void a(j call, String domainName, List<InetAddress> inetAddressList) {
        super.a(call, domainName, inetAddressList);
        recordEvent("dnsEnd");
    }

    @Override
    public void a(j call, InetSocketAddress inetSocketAddress, Proxy proxy) {
        super.a(call, inetSocketAddress, proxy);
        recordEvent("connectStart");
    }

    @Override
    public void g(j call) {
        super.g(call);
        recordEvent("secureConnectStart");
    }

    @Override
    public void a(j call, @Nullable y handshake) {
        super.a(call, handshake);
        recordEvent("secureConnectEnd");
    }

    @Override
    public void a(j call, InetSocketAddress inetSocketAddress, Proxy proxy, @Nullable f0 protocol) {
        super.a(call, inetSocketAddress, proxy, protocol);
        recordEvent("connectEnd");
    }

    @Override
    public void a(j call, InetSocketAddress inetSocketAddress, Proxy proxy, @Nullable f0 protocol, IOException ioException) {
        super.a(call, inetSocketAddress, proxy, protocol, ioException);
        recordEvent("connectFailed");
    }
}
