package com.belsavik.mobilebenefits.webservice;

import android.os.Handler;
import android.os.Looper;

import com.belsavik.mobilebenefits.data.net.json.ScreenJson;
import com.belsavik.mobilebenefits.data.net.json.ScreenListJson;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ConsumerLoginResult;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Screen;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ScreenList;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonParseException;
import com.squareup.moshi.JsonClass;
import com.squareup.moshi.Moshi;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.mapping.ScreenListMapper;
import app.mapping.ScreenMapper;
import network.RequestHeaders;

/**
 * Calls the benefits services over HTTP. Every call runs on a worker thread; its callback gets a
 * ServiceResponse on the main thread. protectionToken is the app-protection token, sent as
 * X-D-Token when present; headers are sent as given.
 * <p>
 * Bodies are JSON with PascalCase keys. A Screen or ScreenList is read through the Moshi *Json
 * models and app.mapping; a class with a generated Moshi adapter through Moshi; byte[] is the raw
 * body; any other class through Gson.
 * <p>
 * sessionCall tells whether the call belongs to a consumer session; it does not change the request.
 */
public class ServiceClient {

    private static final int TIMEOUT_MILLIS = 30000;
    private static final String FORM_TYPE = "application/x-www-form-urlencoded";
    private static final ExecutorService executor = Executors.newCachedThreadPool();
    private static final Moshi moshi = new Moshi.Builder().build();
    private static final Gson gson = new GsonBuilder()
            .setFieldNamingPolicy(FieldNamingPolicy.UPPER_CAMEL_CASE)
            .registerTypeAdapter(Screen.class, (JsonDeserializer<Screen>) (json, type, context)
                    -> ScreenMapper.toScreen(fromMoshi(ScreenJson.class, json.toString())))
            .registerTypeAdapter(ScreenList.class, (JsonDeserializer<ScreenList>) (json, type, context)
                    -> ScreenListMapper.toScreenList(fromMoshi(ScreenListJson.class, json.toString())))
            .create();

    private interface Body {
        void write(HttpURLConnection connection) throws IOException;
    }

    private ServiceClient() {
    }

    /** GET without session headers (startup bundle, pre-login screens). */
    public static <T> void fetch(String url, Class<T> type, boolean sessionCall, StartupCallback<T> callback, String protectionToken) {
        call("GET", url, null, type, callback, protectionToken, null);
    }

    public static <T> void fetchWithAuth(String url, Class<T> type, boolean sessionCall, StartupCallback<T> callback, String protectionToken, RequestHeaders headers) {
        call("GET", url, null, type, callback, protectionToken, headers);
    }

    public static <T> void fetchWithHeaders(String url, Class<T> type, boolean sessionCall, StartupCallback<T> callback, String protectionToken, RequestHeaders headers) {
        call("GET", url, null, type, callback, protectionToken, headers);
    }

    /** POSTs the passcode (form field Passcode) that unlocks the answer. */
    public static <T> void fetchWithPasscode(String url, Class<T> type, boolean sessionCall, StartupCallback<T> callback, String passcode, String protectionToken, RequestHeaders headers) {
        byte[] form = ("Passcode=" + encode(passcode)).getBytes(StandardCharsets.UTF_8);
        call("POST", url, bytes(form, FORM_TYPE), type, callback, protectionToken, headers);
    }

    public static <T> void get(String url, Class<T> type, boolean sessionCall, StartupCallback<T> callback, String protectionToken, RequestHeaders headers) {
        call("GET", url, null, type, callback, protectionToken, headers);
    }

    public static <T> void request(String url, Class<T> type, boolean sessionCall, StartupCallback<T> callback, String protectionToken, RequestHeaders headers) {
        call("GET", url, null, type, callback, protectionToken, headers);
    }

    /** POST without a body. */
    public static <T> void post(String url, Class<T> type, boolean sessionCall, StartupCallback<T> callback, String protectionToken, RequestHeaders headers) {
        call("POST", url, bytes(new byte[0], FORM_TYPE), type, callback, protectionToken, headers);
    }

    /** POSTs a url-encoded form (Form.toByteArray). */
    public static <T> void postBytes(String url, byte[] data, Class<T> type, boolean sessionCall, StartupCallback<T> callback, String protectionToken, RequestHeaders headers) {
        call("POST", url, bytes(data, FORM_TYPE), type, callback, protectionToken, headers);
    }

    public static <T> void send(String url, byte[] data, Class<T> type, boolean sessionCall, StartupCallback<T> callback, String protectionToken, RequestHeaders headers) {
        call("POST", url, bytes(data, FORM_TYPE), type, callback, protectionToken, headers);
    }

    /** POSTs a form; monitorTransaction asks the service to run its transaction monitoring on it. */
    public static <T> void postForm(String url, byte[] data, Class<T> type, boolean sessionCall, boolean monitorTransaction, StartupCallback<T> callback, String protectionToken, RequestHeaders headers) {
        RequestHeaders all = new RequestHeaders();
        if (headers != null)
            all.putAll(headers);
        all.put("monitor-transaction", String.valueOf(monitorTransaction));
        call("POST", url, bytes(data, FORM_TYPE), type, callback, protectionToken, all);
    }

    /**
     * POSTs a file as multipart/form-data (part "file"); the share sent so far goes to loadingView
     * in percent.
     */
    public static <T> void uploadFile(String url, File file, String fileName, String contentType, Class<T> type, boolean sessionCall, StartupCallback<T> callback, LoadingView loadingView, String protectionToken, RequestHeaders headers) {
        call("POST", url, multipart(file, fileName, contentType, loadingView), type, callback, protectionToken, headers);
    }

    private static Body bytes(byte[] data, String contentType) {
        return connection -> {
            connection.setRequestProperty("Content-Type", contentType);
            connection.setFixedLengthStreamingMode(data.length);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(data);
            }
        };
    }

    private static Body multipart(File file, String fileName, String contentType, LoadingView loadingView) {
        return connection -> {
            String boundary = UUID.randomUUID().toString();
            String name = fileName != null ? fileName : file.getName();
            String type = contentType != null ? contentType : "application/octet-stream";
            byte[] head = ("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\""
                    + name.replace("\"", "") + "\"\r\nContent-Type: " + type + "\r\n\r\n").getBytes(StandardCharsets.UTF_8);
            byte[] tail = ("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8);
            long total = file.length();
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            connection.setFixedLengthStreamingMode(head.length + total + tail.length);
            Handler main = new Handler(Looper.getMainLooper());
            try (OutputStream out = connection.getOutputStream(); InputStream in = new FileInputStream(file)) {
                out.write(head);
                byte[] buffer = new byte[8192];
                long sent = 0;
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    sent += read;
                    int percent = total == 0 ? 100 : (int) (sent * 100 / total);
                    if (loadingView != null)
                        main.post(() -> loadingView.onProgressChanged(percent));
                }
                out.write(tail);
            }
        };
    }

    private static <T> void call(String method, String url, Body body, Class<T> type, StartupCallback<T> callback, String protectionToken, RequestHeaders headers) {
        Handler main = new Handler(Looper.getMainLooper());
        executor.execute(() -> {
            ServiceResponse<T> response = execute(method, url, body, type, protectionToken, headers);
            if (callback != null)
                main.post(() -> callback.onCallback(response));
        });
    }

    private static <T> ServiceResponse<T> execute(String method, String url, Body body, Class<T> type, String protectionToken, RequestHeaders headers) {
        ServiceResponse<T> response = new ServiceResponse<>();
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod(method);
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            connection.setRequestProperty("Accept", "application/json");
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    if (header.getValue() != null)
                        connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            if (protectionToken != null)
                connection.setRequestProperty("X-D-Token", protectionToken);
            if (body != null) {
                connection.setDoOutput(true);
                body.write(connection);
            }
            response.statusCode = connection.getResponseCode();
            response.contentType = connection.getContentType();
            InputStream in = response.statusCode < 400 ? connection.getInputStream() : connection.getErrorStream();
            byte[] content = in == null ? new byte[0] : readAll(in);
            if (response.statusCode >= 200 && response.statusCode < 300) {
                response.data = decode(content, type);
                if (response.data instanceof ConsumerLoginResult)
                    response.result = (ConsumerLoginResult) response.data;
            } else {
                response.error = new IOException("HTTP " + response.statusCode + " from " + url);
                response.result = decodeResult(content);
            }
        } catch (Exception e) {
            response.error = e;
        } finally {
            if (connection != null)
                connection.disconnect();
        }
        if (response.error != null)
            response.toErrorResponse();
        return response;
    }

    @SuppressWarnings("unchecked")
    private static <T> T decode(byte[] content, Class<T> type) throws IOException {
        if (type == byte[].class)
            return (T) content;
        String text = new String(content, StandardCharsets.UTF_8);
        if (type == String.class)
            return (T) text;
        if (type.isAnnotationPresent(JsonClass.class))
            return moshi.adapter(type).fromJson(text);
        return gson.fromJson(text, type);
    }

    /** The result an error answer carries, when its body is one; else null. */
    private static ConsumerLoginResult decodeResult(byte[] content) {
        try {
            return gson.fromJson(new String(content, StandardCharsets.UTF_8), ConsumerLoginResult.class);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static <J> J fromMoshi(Class<J> type, String json) {
        try {
            return moshi.adapter(type).fromJson(json);
        } catch (IOException e) {
            throw new JsonParseException(e);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            while ((read = input.read(buffer)) != -1)
                out.write(buffer, 0, read);
            return out.toByteArray();
        }
    }

    private static String encode(String value) {
        try {
            return java.net.URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
