/*
 * Builds a Retrofit client for a given base URL. Its HTTP client accepts only TLS 1.2 with three
 * AES-128-GCM cipher suites, and Gson turns JSON responses into the response classes. Every call
 * builds a new OkHttpClient and Retrofit instance and records the passed host name in a static
 * field.
 */
package com.dallelio.nexgetalkclass5.app.restapi;

import android.content.Context;

import okhttp3.OkHttpClient;
import okhttp3.TlsVersion;
import okhttp3.CipherSuite;
import okhttp3.logging.HttpLoggingInterceptor;
import okhttp3.ConnectionSpec;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

import retrofit2.Retrofit;

import utility.AndroidLogger;

public class RetrofitInstance {

    private static String url = "";
    /**
     * Overwritten on every getRetrofit call with the latest hostnameIP.
     */
    private static String hostnameIp = "";
    private static boolean releaseMode = true;

    public static Retrofit getRetrofit(String baseUrl, String hostnameIP, Context context) {
        AndroidLogger.log(5,"RetrofitInstance","Hostname ip "+hostnameIP);
        hostnameIp = hostnameIP;
        // MODERN_TLS is narrowed to TLS 1.2 only, so a server that offers only TLS 1.3 or only
        // older versions fails the handshake.
        ConnectionSpec.Builder cs = new ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS)
                .tlsVersions(TlsVersion.TLS_1_2);

        // The server must support at least one of these three suites, or the connection fails.
        cs.cipherSuites(CipherSuite.TLS_ECDHE_ECDSA_WITH_AES_128_GCM_SHA256, CipherSuite.TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256, CipherSuite.TLS_DHE_RSA_WITH_AES_128_GCM_SHA256);
        ConnectionSpec connectionSpec = cs.build();

        OkHttpClient.Builder httpClient = new OkHttpClient().newBuilder();

        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        if (!releaseMode) {
            logging.setLevel(HttpLoggingInterceptor.Level.BODY);
            httpClient.addInterceptor(logging);
            httpClient.connectTimeout(1, TimeUnit.MINUTES);
            httpClient.readTimeout(60, TimeUnit.SECONDS);
            httpClient.writeTimeout(60, TimeUnit.SECONDS);
            httpClient.build();
        }
        OkHttpClient.Builder client = new OkHttpClient.Builder();
        // With this one spec and no cleartext spec, OkHttp refuses plain http base URLs.
        client.connectionSpecs(Collections.singletonList(connectionSpec));
        OkHttpClient okHttpClient = client.build();

        // Retrofit rejects a baseUrl whose path does not end in a slash; relative endpoint paths
        // such as get or package resolve against it.
        Retrofit.Builder builder = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create())
                .client(okHttpClient);
        return builder
                .build();
    }
}
