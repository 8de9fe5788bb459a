package com.dallelio.nexgetalkclass5.app.restapi;

import android.content.Context;

import j.c0;
import j.j0;
import j.j_2;
import j.l0.a;
import j.m;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

import l.u;

import utility.AndroidLogger;

/**
 * Builds a new client on every call. Connections are limited to TLS 1.2 and the three listed
 * cipher suites, with the given base URL.
 */
public class RetrofitInstance {

    private static String url = "";
    private static String hostnameIp = "";
    private static boolean releaseMode = true;

    public static u getRetrofit(String baseUrl, String hostnameIP, Context context) {
        AndroidLogger.log(5,"RetrofitInstance","Hostname ip "+hostnameIP);
        // Keeps only the most recent hostnameIP passed in.
        hostnameIp = hostnameIP;
        m.a cs = new m.a(m.g)
                .f(j0.TLS_1_2);

        cs.c(j_2.l, j_2.n, j_2.i_3);
        m cs2 = cs.a();

        c0.a httpClient = new c0().F();

        a logging = new a();
        // releaseMode is fixed at true in this class, so this block is skipped.
        if (!releaseMode) {
            logging.c(a.a_2.BODY);
            httpClient.a(logging);
            httpClient.c(1, TimeUnit.MINUTES);
            httpClient.I(60, TimeUnit.SECONDS);
            httpClient.J(60, TimeUnit.SECONDS);
            httpClient.b();
        }
        c0.a client = new c0.a();
        client.d(Collections.singletonList(cs2));
        c0 connectionSpecs = client.b();

        u.b builder = new u.b()
                .b(baseUrl)
                .a(l.z.a.a.f())
                .f(connectionSpecs);
        u retrofit = builder
                .d();
        return retrofit;
    }
}
