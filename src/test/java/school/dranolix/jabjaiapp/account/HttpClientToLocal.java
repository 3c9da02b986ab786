/*
 * Test-side hand-on for Apache HttpClient: the sign-up submit (utils/getDataFromUrlAsyncTask) goes through
 * DefaultHttpClient, which opens its own sockets and so passes by the https URL handler (HttpsToLocal) that sends the
 * other calls to the stand-in. This Robolectric shadow of CloseableHttpClient.execute(HttpUriRequest) opens the same
 * URL through java.net.URL instead (so HttpsToLocal maps it) and builds the HttpResponse from the stand-in's answer.
 * On a test class: @Config(shadows = HttpClientToLocal.class, instrumentedPackages = "org.apache.http").
 */
package school.dranolix.jabjaiapp.account;

import org.apache.http.HttpVersion;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.message.BasicHttpResponse;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

@Implements(value = CloseableHttpClient.class, isInAndroidSdk = false)
public class HttpClientToLocal {

    @Implementation
    protected CloseableHttpResponse execute(HttpUriRequest request) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) request.getURI().toURL().openConnection();
        connection.setRequestMethod(request.getMethod());
        int status = connection.getResponseCode();
        InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
        byte[] body = in == null ? new byte[0] : in.readAllBytes();
        String type = connection.getContentType();
        Answer answer = new Answer(status, connection.getResponseMessage());
        answer.setEntity(new ByteArrayEntity(body, type == null ? ContentType.DEFAULT_TEXT : ContentType.parse(type)));
        return answer;
    }

    /** The stand-in's answer as the client's response. */
    static class Answer extends BasicHttpResponse implements CloseableHttpResponse {
        Answer(int status, String reason) {
            super(HttpVersion.HTTP_1_1, status, reason);
        }

        @Override
        public void close() {
        }
    }
}
