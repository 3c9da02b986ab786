// Stand-in for uploadservice 3.x's MultipartUploadRequest: posts the given parameters and files to the server
// URL as one multipart/form-data request (HttpURLConnection), on a background thread. The delegate hears, on
// the main thread, the progress, then either the completion with the server's answer (2xx) or the error (any
// other status, or a connection failure after the allowed retries).
package net.gotev.uploadservice;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MultipartUploadRequest {

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static final String LINE_END = "\r\n";

    private final Context context;
    private final String uploadId;
    private final String serverUrl;
    private final List<String[]> parameters = new ArrayList<>();
    private final List<String[]> files = new ArrayList<>();
    private int maxRetries = 0;
    private Charset charset = StandardCharsets.US_ASCII;
    private boolean fixedLengthStreaming = true;
    private UploadStatusDelegate delegate;

    public MultipartUploadRequest(Context context, String uploadId, String serverUrl) throws MalformedURLException {
        // An empty or null URL throws MalformedURLException here, where the library throws
        // IllegalArgumentException. A null Context is not rejected here, unlike in the library.
        if (serverUrl == null || serverUrl.trim().length() == 0) throw new MalformedURLException("No server URL");
        new URL(serverUrl);
        this.context = context;
        this.uploadId = (uploadId == null || uploadId.length() == 0) ? UUID.randomUUID().toString() : uploadId;
        this.serverUrl = serverUrl;
    }

    /** Adds a file part named parameterName; the file must exist. */
    public MultipartUploadRequest addFileToUpload(String path, String parameterName) throws FileNotFoundException {
        if (path == null || !new File(path).isFile()) throw new FileNotFoundException("File not found: " + path);
        files.add(new String[]{path, parameterName});
        return this;
    }

    public MultipartUploadRequest addParameter(String name, String value) {
        parameters.add(new String[]{name, value == null ? "" : value});
        return this;
    }

    /** How many times a failed connection is tried again. */
    public MultipartUploadRequest setMaxRetries(int maxRetries) {
        this.maxRetries = Math.max(0, maxRetries);
        return this;
    }

    /** Parameter values and file names are sent as UTF-8 (otherwise US-ASCII). */
    public MultipartUploadRequest setUtf8Charset() {
        charset = StandardCharsets.UTF_8;
        return this;
    }

    /** Whether the body length is announced up front (otherwise the body is sent in chunks). */
    public MultipartUploadRequest setUsesFixedLengthStreamingMode(boolean fixedLength) {
        fixedLengthStreaming = fixedLength;
        return this;
    }

    public MultipartUploadRequest setDelegate(UploadStatusDelegate delegate) {
        this.delegate = delegate;
        return this;
    }

    /** Starts the upload in the background and returns its id. */
    public String startUpload() {
        final long start = System.currentTimeMillis();
        // The library hands an upload to its Android UploadService; this stub runs it on a static
        // thread pool inside the app's own process instead. Nothing here can stop an upload once
        // started, and onCancelled is never called.
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                upload(start);
            }
        });
        return uploadId;
    }

    // ---- the upload ----

    private void upload(long start) {
        String boundary = "-------UploadService" + System.nanoTime();
        byte[] boundaryBytes = ("--" + boundary + LINE_END).getBytes(StandardCharsets.US_ASCII);
        byte[] closing = ("--" + boundary + "--" + LINE_END).getBytes(StandardCharsets.US_ASCII);

        int attempt = 0;
        while (true) {
            HttpURLConnection connection = null;
            try {
                List<byte[]> paramParts = new ArrayList<>();
                for (String[] p : parameters) {
                    String head = "Content-Disposition: form-data; name=\"" + p[0] + "\"" + LINE_END
                            + "Content-Type: text/plain; charset=" + charset.name() + LINE_END + LINE_END;
                    ByteArrayOutputStream part = new ByteArrayOutputStream();
                    part.write(boundaryBytes);
                    part.write(head.getBytes(charset));
                    part.write(p[1].getBytes(charset));
                    part.write(LINE_END.getBytes(StandardCharsets.US_ASCII));
                    paramParts.add(part.toByteArray());
                }
                List<byte[]> fileHeads = new ArrayList<>();
                long total = closing.length;
                for (byte[] part : paramParts) total += part.length;
                for (String[] f : files) {
                    File file = new File(f[0]);
                    String type = URLConnection.guessContentTypeFromName(file.getName());
                    if (type == null) type = "application/octet-stream";
                    String head = "Content-Disposition: form-data; name=\"" + f[1] + "\"; filename=\"" + file.getName() + "\"" + LINE_END
                            + "Content-Type: " + type + LINE_END + LINE_END;
                    ByteArrayOutputStream part = new ByteArrayOutputStream();
                    part.write(boundaryBytes);
                    part.write(head.getBytes(charset));
                    byte[] bytes = part.toByteArray();
                    fileHeads.add(bytes);
                    total += bytes.length + file.length() + LINE_END.length();
                }

                connection = (HttpURLConnection) new URL(serverUrl).openConnection();
                connection.setDoOutput(true);
                connection.setDoInput(true);
                connection.setUseCaches(false);
                connection.setConnectTimeout(15000);
                connection.setReadTimeout(60000);
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
                connection.setRequestProperty("Connection", "close");
                if (fixedLengthStreaming) connection.setFixedLengthStreamingMode(total);
                else connection.setChunkedStreamingMode(0);

                long sent = 0;
                long lastReport = 0;
                OutputStream out = connection.getOutputStream();
                try {
                    for (byte[] part : paramParts) {
                        out.write(part);
                        sent += part.length;
                    }
                    byte[] buffer = new byte[8192];
                    for (int i = 0; i < files.size(); i++) {
                        out.write(fileHeads.get(i));
                        sent += fileHeads.get(i).length;
                        InputStream in = new FileInputStream(files.get(i)[0]);
                        try {
                            int n;
                            while ((n = in.read(buffer)) != -1) {
                                out.write(buffer, 0, n);
                                sent += n;
                                long now = System.currentTimeMillis();
                                if (now - lastReport >= 100) {
                                    lastReport = now;
                                    progress(start, sent, total, attempt);
                                }
                            }
                        } finally {
                            in.close();
                        }
                        out.write(LINE_END.getBytes(StandardCharsets.US_ASCII));
                        sent += LINE_END.length();
                    }
                    out.write(closing);
                    sent += closing.length;
                    out.flush();
                } finally {
                    out.close();
                }
                progress(start, sent, total, attempt);

                int code = connection.getResponseCode();
                InputStream body = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
                ServerResponse response = new ServerResponse(code, readAll(body));
                UploadInfo info = new UploadInfo(uploadId, start, sent, total, attempt);
                if (code >= 200 && code < 300) {
                    completed(info, response);
                } else {
                    error(info, new IOException("Server answered " + code + ": " + response.getBodyAsString()));
                }
                return;
            } catch (IOException e) {
                if (attempt >= maxRetries) {
                    error(new UploadInfo(uploadId, start, 0, 0, attempt), e);
                    return;
                }
                attempt++;
                try {
                    Thread.sleep(Math.min(5000L, 500L * attempt));
                } catch (InterruptedException ie) {
                    Thread.currentThread().interrupt();
                    error(new UploadInfo(uploadId, start, 0, 0, attempt), e);
                    return;
                }
            } finally {
                if (connection != null) connection.disconnect();
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        if (in == null) return new byte[0];
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) out.write(buffer, 0, n);
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    // ---- delegate calls, on the main thread ----

    private void onMain(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    private void progress(long start, long sent, long total, int retries) {
        if (delegate == null) return;
        final UploadInfo info = new UploadInfo(uploadId, start, sent, total, retries);
        onMain(new Runnable() {
            @Override
            public void run() {
                delegate.onProgress(context, info);
            }
        });
    }

    private void completed(final UploadInfo info, final ServerResponse response) {
        if (delegate == null) return;
        onMain(new Runnable() {
            @Override
            public void run() {
                delegate.onCompleted(context, info, response);
            }
        });
    }

    private void error(final UploadInfo info, final Exception e) {
        if (delegate == null) return;
        onMain(new Runnable() {
            @Override
            public void run() {
                delegate.onError(context, info, e);
            }
        });
    }
}
