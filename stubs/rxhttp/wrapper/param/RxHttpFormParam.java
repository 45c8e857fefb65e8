// Stand-in for RxHttp's RxHttpFormParam: collects form fields, sends the request with HttpURLConnection and parses the JSON reply with Gson.
package rxhttp.wrapper.param;

import com.bridafen.prettyup.video.App;
import com.bridafen.prettyup.video.R;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * Joins non-null fields into one URL-encoded string, then on subscription sends it as a POST body
 * or GET query and parses the reply with Gson. RxHttp runs on OkHttp, whose client settings and
 * interceptors play no part here.
 */
public final class RxHttpFormParam {

    private final String url;
    private final boolean post;
    private final StringBuilder form = new StringBuilder();

    RxHttpFormParam(String url, boolean post) {
        this.url = url;
        this.post = post;
    }

    /** Adds a form field (add(key, value)); a null value is left out. */
    public RxHttpFormParam s(String key, Object value) {
        if (value != null) {
            if (form.length() > 0) {
                form.append('&');
            }
            form.append(encode(key)).append('=').append(encode(String.valueOf(value)));
        }
        return this;
    }

    /**
     * Sends the request on the io scheduler and emits the reply parsed into type (asClass(type)). No connection, a
     * non-2xx status or a reply that is not JSON of that type go to onError.
     */
    public <T> Observable<T> b(Class<T> type) {
        return Observable.fromCallable(() -> {
            T result = new Gson().fromJson(send(), type);
            if (result == null) {
                throw new IOException("empty reply from " + url);
            }
            return result;
        }).subscribeOn(Schedulers.io());
    }

    private String send() throws IOException {
        String target = url.startsWith("http://") || url.startsWith("https://") ? url
                : App.getContext().getString(R.string.api_base_url) + url;
        if (!post && form.length() > 0) {
            target += (target.contains("?") ? "&" : "?") + form;
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(target).openConnection();
        try {
            // These fixed limits are set on each connection, not taken from a shared client.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(15000);
            if (post) {
                byte[] body = form.toString().getBytes(StandardCharsets.UTF_8);
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body);
                }
            }
            int status = connection.getResponseCode();
            if (status < 200 || status > 299) {
                throw new IOException("HTTP " + status + " from " + target);
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    bytes.write(buffer, 0, n);
                }
                return bytes.toString("UTF-8");
            }
        } finally {
            connection.disconnect();
        }
    }

    private static String encode(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
