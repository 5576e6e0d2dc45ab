/*
 * Stand-in for Fast Android Networking's com.androidnetworking.common.ANRequest and its builders (the library is not
 * served by any registry): a GET, a POST of a JSON body, or a file download, run over OkHttp 3 on a pool in
 * Priority order; the answer is parsed with Gson into the requested type, or read as text, or written to the file
 * (appended on a 206 answer to a Range request); listeners are called on the main thread.
 */
package com.androidnetworking.common;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.DownloadListener;
import com.androidnetworking.interfaces.DownloadPreCompleteListener;
import com.androidnetworking.interfaces.DownloadProgressListener;
import com.androidnetworking.interfaces.ParsedRequestListener;
import com.androidnetworking.interfaces.StringRequestListener;
import com.androidnetworking.internal.InternalNetworking;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class ANRequest {
    private static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");
    private static final String CONNECTION_ERROR = "connectionError";
    private static final String RESPONSE_FROM_SERVER_ERROR = "responseFromServerError";
    private static final String PARSE_ERROR = "parseError";

    private final String url;
    private final Map<String, String> headers;
    private final Object tag;
    private final Priority priority;
    private final String jsonBody;
    private final String dirPath;
    private final String fileName;
    private DownloadProgressListener downloadProgressListener;
    private DownloadPreCompleteListener<Void> downloadPreCompleteListener;

    private ANRequest(Builder<?> builder, String dirPath, String fileName) {
        this.url = builder.url;
        this.headers = builder.headers;
        this.tag = builder.tag;
        this.priority = builder.priority;
        this.jsonBody = builder.jsonBody;
        this.dirPath = dirPath;
        this.fileName = fileName;
    }

    public <T> void getAsParsed(final TypeToken<T> typeToken, final ParsedRequestListener<T> listener) {
        InternalNetworking.execute(priority, () -> {
            try {
                final T response = new Gson().fromJson(fetchText(), typeToken.getType());
                InternalNetworking.deliver(() -> listener.onResponse(response));
            } catch (JsonParseException e) {
                InternalNetworking.deliver(() -> listener.onError(new ANError(PARSE_ERROR, e)));
            } catch (ANError e) {
                InternalNetworking.deliver(() -> listener.onError(e));
            }
        });
    }

    public void getAsString(final StringRequestListener listener) {
        InternalNetworking.execute(priority, () -> {
            try {
                final String response = fetchText();
                InternalNetworking.deliver(() -> listener.onResponse(response));
            } catch (ANError e) {
                InternalNetworking.deliver(() -> listener.onError(e));
            }
        });
    }

    public ANRequest setDownloadProgressListener(DownloadProgressListener downloadProgressListener) {
        this.downloadProgressListener = downloadProgressListener;
        return this;
    }

    /** No counterpart in the library, see DownloadPreCompleteListener. */
    public ANRequest setDownloadPreCompleteListener(DownloadPreCompleteListener<Void> downloadPreCompleteListener) {
        this.downloadPreCompleteListener = downloadPreCompleteListener;
        return this;
    }

    public void startDownload(final DownloadListener listener) {
        InternalNetworking.execute(priority, () -> {
            try {
                download();
                InternalNetworking.deliver(() -> {
                    if (downloadPreCompleteListener != null) {
                        downloadPreCompleteListener.onPreComplete(null);
                    }
                    listener.onDownloadComplete();
                });
            } catch (ANError e) {
                InternalNetworking.deliver(() -> listener.onError(e));
            }
        });
    }

    private Response call() throws IOException {
        Request.Builder request = new Request.Builder().url(url).tag(tag);
        for (Map.Entry<String, String> header : headers.entrySet()) {
            request.addHeader(header.getKey(), header.getValue());
        }
        if (jsonBody != null) {
            request.post(RequestBody.create(JSON_MEDIA_TYPE, jsonBody));
        }
        return InternalNetworking.sHttpClient.newCall(request.build()).execute();
    }

    private String fetchText() throws ANError {
        try (Response response = call()) {
            if (!response.isSuccessful()) {
                // An error status gives only the detail here, with no status code or response body
                // kept, whereas the library's ANError also carries the response's error code and
                // body.
                throw new ANError(RESPONSE_FROM_SERVER_ERROR, null);
            }
            return response.body().string();
        } catch (IOException e) {
            throw new ANError(CONNECTION_ERROR, e);
        }
    }

    private void download() throws ANError {
        File file = new File(dirPath, fileName);
        try (Response response = call()) {
            // 416 to a Range request: the file already holds the whole resource ("bytes */<length>").
            if (response.code() == 416 && ("bytes */" + file.length()).equals(response.header("Content-Range"))) {
                return;
            }
            if (!response.isSuccessful()) {
                throw new ANError(RESPONSE_FROM_SERVER_ERROR, null);
            }
            boolean append = response.code() == 206;
            ResponseBody body = response.body();
            long done = append ? file.length() : 0;
            long total = body.contentLength() < 0 ? -1 : done + body.contentLength();
            file.getParentFile().mkdirs();
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file, append)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    done += read;
                    if (downloadProgressListener != null) {
                        final long bytesDownloaded = done;
                        InternalNetworking.deliver(() -> downloadProgressListener.onProgress(bytesDownloaded, total));
                    }
                }
            }
        } catch (IOException e) {
            throw new ANError(CONNECTION_ERROR, e);
        }
    }

    /** What the three builders share. */
    abstract static class Builder<B extends Builder<B>> {
        final String url;
        final Map<String, String> headers = new LinkedHashMap<>();
        Object tag;
        Priority priority = Priority.MEDIUM;
        String jsonBody;

        Builder(String url) {
            this.url = url;
        }

        @SuppressWarnings("unchecked")
        public B setTag(Object tag) {
            this.tag = tag;
            return (B) this;
        }

        @SuppressWarnings("unchecked")
        public B setPriority(Priority priority) {
            this.priority = priority;
            return (B) this;
        }

        @SuppressWarnings("unchecked")
        public B addHeaders(Map<String, String> headerMap) {
            headers.putAll(headerMap);
            return (B) this;
        }

        public ANRequest build() {
            return new ANRequest(this, null, null);
        }
    }

    public static class GetRequestBuilder extends Builder<GetRequestBuilder> {
        public GetRequestBuilder(String url) {
            super(url);
        }
    }

    public static class PostRequestBuilder extends Builder<PostRequestBuilder> {
        public PostRequestBuilder(String url) {
            super(url);
        }

        public PostRequestBuilder addApplicationJsonBody(Object object) {
            jsonBody = new Gson().toJson(object);
            return this;
        }
    }

    public static class DownloadBuilder extends Builder<DownloadBuilder> {
        private final String dirPath;
        private final String fileName;

        public DownloadBuilder(String url, String dirPath, String fileName) {
            super(url);
            this.dirPath = dirPath;
            this.fileName = fileName;
        }

        public DownloadBuilder addHeaders(String key, String value) {
            headers.put(key, value);
            return this;
        }

        @Override
        public ANRequest build() {
            return new ANRequest(this, dirPath, fileName);
        }
    }
}
