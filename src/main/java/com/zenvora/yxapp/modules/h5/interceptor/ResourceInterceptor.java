/*
 * Serves web-view requests from a shared HTTP client with a disk cache, created once per process.
 * interceptRequest, from a request or a bare URL, checks the method, the scheme and the file
 * extension. It then fetches the resource synchronously and wraps the response as a
 * WebResourceResponse. A null return at any step lets the WebView load that request itself.
 */
package com.zenvora.yxapp.modules.h5.interceptor;

import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

import com.zenvora.yxapp.core.AppContext;
import com.zenvora.yxapp.modules.h5.interceptor.filter.ExtensionFilter;
import com.zenvora.yxapp.modules.h5.interceptor.utils.HeaderJoiner;
import com.zenvora.yxapp.modules.h5.interceptor.utils.UrlUtils;
import com.zenvora.yxapp.util.LogUtils;

import java.io.File;
import java.util.Map;

import okhttp3.Cache;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Loads the static resources of the web pages (html, scripts, styles, pictures, fonts) through an
 * HTTP client with a disk cache, so pages open again without fetching them anew. Anything else
 * (other methods and schemes, audio and video, failed fetches) gives null and the WebView loads it
 * itself.
 */
public class ResourceInterceptor {
    private static final String TAG = "ResourceInterceptor";
    /**
     * 100 MiB (100 * 1024 * 1024 = 104,857,600 bytes) on disk before the HTTP cache starts
     * evicting entries.
     */
    private static final long CACHE_SIZE = 100L * 1024 * 1024;
    /**
     * Volatile so the double-checked lock in getInstance never hands another thread a half-built
     * instance.
     */
    private static volatile ResourceInterceptor instance;

    private final ExtensionFilter filter = new ExtensionFilter();
    private final OkHttpClient client;

    public static ResourceInterceptor getInstance() {
        if (instance == null) {
            synchronized (ResourceInterceptor.class) {
                if (instance == null) {
                    instance = new ResourceInterceptor();
                }
            }
        }
        return instance;
    }

    private ResourceInterceptor() {
        // Needs AppContext set up before the first getInstance call; the cache lives in a
        // "web_resource" folder under the app cache directory.
        File dir = new File(AppContext.getInstance().getContext().getCacheDir(), "web_resource");
        client = new OkHttpClient.Builder().cache(new Cache(dir, CACHE_SIZE)).build();
    }

    public WebResourceResponse interceptRequest(WebResourceRequest request) {
        // Only GET requests are served here; a POST body cannot be passed on from a
        // WebResourceRequest, so other methods go back to the WebView.
        if (request == null || !"GET".equalsIgnoreCase(request.getMethod())) {
            return null;
        }
        return intercept(request.getUrl(), request.getRequestHeaders());
    }

    public WebResourceResponse interceptRequest(String url) {
        // The URL-only form sends no request headers; an empty URL is passed back to the WebView.
        return TextUtils.isEmpty(url) ? null : intercept(Uri.parse(url), null);
    }

    private WebResourceResponse intercept(Uri uri, Map<String, String> headers) {
        String url = uri.toString();
        String scheme = uri.getScheme();
        // A URI with no scheme gives null here, which fails both checks and returns null.
        if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) {
            return null;
        }
        // Video is excluded even when its extension counts as static, because it is left for the
        // WebView to stream.
        if (!filter.matchesStaticResource(url) || filter.isVideoFile(url)) {
            return null;
        }
        Request.Builder builder = new Request.Builder().url(url);
        if (headers != null) {
            // Copies the WebView's request headers so the server gets the same request the WebView
            // would have sent; header() replaces any earlier value for the same name.
            for (Map.Entry<String, String> h : headers.entrySet()) {
                builder.header(h.getKey(), h.getValue());
            }
        }
        try {
            // execute blocks the calling thread until the response arrives or the call fails.
            Response response = client.newCall(builder.build()).execute();
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                // The failed response is closed here because it is not handed on; a successful
                // body stays open for the WebView to read.
                response.close();
                return null;
            }
            // The type from the URL's extension wins. The Content-Type header is used only when
            // that gives null. For example, "text/css; charset=ISO-8859-1" on a URL of unknown
            // type gives mime "text/css" and encoding "ISO-8859-1".
            String mimeType = UrlUtils.getMimeType(url);
            String encoding = "utf-8";
            MediaType type = body.contentType();
            if (type != null) {
                if (mimeType == null) {
                    mimeType = type.type() + "/" + type.subtype();
                }
                if (type.charset() != null) {
                    encoding = type.charset().name();
                }
            }
            // The WebResourceResponse constructor rejects an empty reason phrase, so "OK" stands
            // in when the server sent none.
            String reason = TextUtils.isEmpty(response.message()) ? "OK" : response.message();
            return new WebResourceResponse(mimeType, encoding, response.code(), reason,
                    HeaderJoiner.joinHeaderValues(response.headers().toMultimap()), body.byteStream());
        } catch (Exception e) {
            // Network and parse failures are logged and turned into null, so the page still loads
            // the resource itself.
            LogUtils.error(TAG, "intercept " + url, e);
            return null;
        }
    }
}
