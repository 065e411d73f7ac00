/*
 * Wraps the app's HTTP calls to its backend. It holds one shared OkHttp client, picks the hosts
 * from a saved server type, and gives each endpoint a method that turns its arguments into a GET
 * query or a POST form. Most endpoint methods first get an estimated server time through
 * withServerTimeCallback, which caches a fetched timestamp together with the local clock reading,
 * and usually send it as the _t parameter. Requests run on RxJava's io scheduler and report back
 * on the Android main thread through HttpCallback: onStart on subscription, then onSuccess with
 * the body and parsed JSON, or onFailure(-1, ...). A reply whose JSON code is 602 clears the
 * cached time, fetches a new one and resends the request once with a fresh _t.
 */
package com.zenvora.yxapp.app.net;

import android.text.TextUtils;

import com.amap.api.location.AMapLocation;
import com.zenvora.yxapp.net.interceptor.LogInterceptor;
import com.zenvora.yxapp.net.interceptor.RetryInterceptor;
import com.zenvora.yxapp.net.interceptor.SignInterceptor;
import com.zenvora.yxapp.util.LocationHelper;
import com.zenvora.yxapp.util.LogUtils;
import com.zenvora.yxapp.util.PrefsManager;
import com.zenvora.yxapp.utils.rx.RxExecutor;
import com.zenvora.yxapp.utils.rx.function.Function;
import com.zenvora.yxapp.utils.rx.function.RxCallBack;
import com.zenvora.yxapp.utils.rx.thread.ThreadType;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import org.reactivestreams.Subscription;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton whose static client, host strings and server-time pair are shared by every caller,
 * including the static getH5Url.
 */
public class HttpManager {
	/**
	 * Base client that initClient builds once. getClientByType either returns it or derives an
	 * interceptor-equipped copy from it, so it must exist before any request.
	 */
	public static OkHttpClient client;
	/**
	 * Method codes that buildRequest compares against; only methodPost builds a form body, and any
	 * other value builds a GET query.
	 */
	private static int methodGet = 1;
	private static int methodPost = 2;
    /**
     * Clients keyed by interceptor code and filled lazily by getClient. Code 1 is the only code
     * the postRequest and getRequest wrappers use.
     */
    private ConcurrentHashMap<Integer, OkHttpClient> clientCache = new ConcurrentHashMap<>();
    /**
     * volatile so that the double-checked locking in getInstance never hands out a reference
     * before the constructor has finished.
     */
    private volatile static  HttpManager instance;
    /**
     * Sent as the User-Agent header on every request this class builds, including the timestamp
     * and download requests.
     */
    private String  userAgent;
    public Map<String, Boolean> paramFlags;
    /**
     * initHosts overwrites this only for the "http" and "local" server types; the other types
     * leave it as it is.
     */
    public static String scheme = "https://";
    /**
     * Base URLs ending in '/', set only in initHosts; endpoint paths are appended to them
     * directly.
     */
    public static String apiHost;
    public static String wwwHost;
    public static String luckHost;

    /**
     * Last positive value read from the timestamp endpoint. A local millisecond difference is
     * added to it, so it is treated as milliseconds, and 0 means there is no usable value.
     */
    public static long serverTime;
    /**
     * Local System.currentTimeMillis() at the moment serverTime was stored. The estimated server
     * time is serverTime + (now - localTimeBase), and the code resets both fields to 0 together
     * whenever the estimate is to be discarded.
     */
    public static long localTimeBase;

    /**
     * Listener for download. onStart, onSuccess and onFailure are driven by the RxCallBack, while
     * onProgress is called from inside the copy loop with the chunk size and a percentage.
     */
    public interface DownloadListener {
        public void onStart();
        public void onProgress(int current, int step);
        public void onFailure(String msg);
        public void onSuccess(File file);
    }

    /**
     * Receives the result of fetchServerTime; a failed fetch gives it the local clock instead.
     */
    public interface TimeCallback {
        public void timeGetted(long timestamp);
    }

    /**
     * Runs once per process through getInstance. A GeneralSecurityException in initClient comes
     * out of getInstance as a RuntimeException.
     */
    private HttpManager() {
        initHosts();
        initClient();
    }

    /**
     * Double-checked locking: the unsynchronized first check keeps later calls free of the lock,
     * and the second check stops two threads that both saw null from building two instances.
     */
    public static HttpManager getInstance() {
        if(instance == null) {
            synchronized (HttpManager.class) {
                if (instance == null) {
                    instance = new HttpManager();
                }
            }
        }
        return instance;
    }

    /**
     * Builds the shared client only when none exists yet, so the repeated calls from
     * executeRequest, getTimestampObservable and download do nothing after the first.
     */
    private void initClient() {
        if (client == null) {
            X509TrustManager trustManager;

            TlsSocketFactory tlsSocketFactory = null;
            try {
                // trust only what the platform's default trust store accepts
                final TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                trustManagerFactory.init((KeyStore) null);
                // The first trust manager is cast to X509TrustManager because OkHttp's
                // sslSocketFactory(factory, trustManager) needs the same trust manager the context
                // was initialised with.
                trustManager = (X509TrustManager) trustManagerFactory.getTrustManagers()[0];
                final SSLContext sslContext = SSLContext.getInstance("SSL");
                sslContext.init(null, new X509TrustManager[]{trustManager}, null);
                final SSLSocketFactory delegate = sslContext.getSocketFactory();
                // The context's socket factory is wrapped in TlsSocketFactory, and the client
                // receives that wrapper together with the matching trust manager.
                tlsSocketFactory = new TlsSocketFactory(delegate);
            } catch(final GeneralSecurityException e) {
                // There is no client to fall back to, so any failure here aborts construction of
                // HttpManager.
                throw new RuntimeException(e);
            }

            // Only the connect timeout is set here, to 10 s; read and write timeouts keep OkHttp's
            // defaults.
            client = new OkHttpClient.Builder()
                    .sslSocketFactory(tlsSocketFactory, trustManager)
                    .connectTimeout(10 * 1000, TimeUnit.MILLISECONDS)
                    .build();
        }
    }

    /**
     * Reads the server type from PrefsManager once, from the constructor, so changing the stored
     * type later doesn't move this instance to other hosts.
     */
    private void initHosts() {
        String serverType = PrefsManager.getInstance().getServerType();
        String tempApiHost;
        String tempWwwHost;
        String tempLuckHost;

        // Server type "http" and "https" pick two host sets, "local" this machine; any other
        // value, including null, uses the third.
        if (serverType != null && serverType.equals("http")) {
            scheme = "https://";
            tempApiHost = "svc.first-host.example/";
            tempWwwHost = "web.first-host.example/";
            tempLuckHost = "promo.first-host.example/";
        } else if (serverType != null && serverType.equals("local")) {
            // "local": every host is the server on this machine that PrefsManager names
            scheme = "http://";
            tempApiHost = tempWwwHost = tempLuckHost = PrefsManager.getInstance().getLocalServer() + "/";
        } else if (serverType != null && serverType.equals("https")) {
            tempApiHost = "svc.second-host.example/";
            tempWwwHost = "web.second-host.example/";
            tempLuckHost = "promo2.first-host.example/";
        } else {
            // The fallback case doesn't assign scheme either.
            tempApiHost = "svc.third-host.example/";
            tempWwwHost = "web.third-host.example/";
            tempLuckHost = "promo.third-host.example/";
        }

        apiHost = scheme + tempApiHost;
        wwwHost = ("local".equals(serverType) ? scheme : "https://") + tempWwwHost;
        luckHost = ("local".equals(serverType) ? scheme : "https://") + tempLuckHost;


        // Fixed string; it isn't read from the installed package.
        userAgent = "Android Chatter/0.7.9";

    }

    /**
     * GET with toUid and _t. Nothing is sent until a server time is available, and if the time
     * fetch fails the callback gets onFailure(-1, message) and no request goes out.
     */
    public void getRelationScoreItem(final long toUid, final HttpCallback callback) {
        final String apiUrl = apiHost +"api/relation-score/item";
        withServerTimeCallback(callback, new Consumer<String>() {
            @Override
            public void accept(String timestamp) throws Exception {
                getRequest(apiUrl,callback,"toUid", toUid, "_t", timestamp);
            }

        });
    }

    /**
     * Same wait-for-time pattern, with _t as the only query parameter.
     */
    public void getMatchState(final HttpCallback callback){

        withServerTimeCallback(callback, new Consumer<String>() {
            @Override
            public void accept(String timestamp) throws Exception {
                getRequest(apiHost +"api/match/get-state", callback,"_t", timestamp);
            }

        });

    }

    /**
     * POST whose form carries loginToken and _t. A null or empty token is left out of the form by
     * normalizeParams or buildRequest, so only _t would be sent.
     */
    public void loginAurora(final HttpCallback callback, final String loginToken){

        // The callback is told of a failed time fetch and is also passed to postRequest.
        withServerTimeCallback(callback, new Consumer<String>() {
            @Override
            public void accept(String timestamp) throws Exception {
                final String apiUrl = apiHost +"api/aurora-login";
                postRequest(apiUrl,callback,"loginToken",loginToken, "_t", timestamp);
            }

        });
    }

    /**
     * Sent without a timestamp, so it never waits on the time fetch. If the server still answers
     * 602, the retry in executeRequestWithRetry adds an _t query parameter that the first attempt
     * lacked.
     */
    public void getGeneralConfig(HttpCallback callback){

        getRequest(apiHost +"api/get-general-config",callback);
    }

    /**
     * For a POST the parameters go into the form body, so the URL's trailing '?' carries none of
     * them.
     */
    public void closeMic(final HttpCallback callback, final String id){

        withServerTimeCallback(callback, new Consumer<String>() {
            @Override
            public void accept(String timestamp) throws Exception {
                final String apiUrl = apiHost +"api/match/close-mic?";
                postRequest(apiUrl,callback,"id",id, "_t", timestamp);
            }

        });
    }

    /**
     * A null nickname is dropped with its key by normalizeParams and an empty one by buildRequest;
     * the form then carries only _t.
     */
    public void updateNickname(final HttpCallback callback, final String nickname){
        withServerTimeCallback(callback, new Consumer<String>() {
            @Override
            public void accept(String timestamp) throws Exception {
                final String apiUrl = apiHost +"api/profile/update-nickname?";
                postRequest(apiUrl,callback,"nickname",nickname, "_t", timestamp);
            }

        });
    }

    /**
     * GET without _t. A null username drops the pair, which leaves the bare URL.
     */
    public void verifyUsername(HttpCallback callback,String username){
        final String apiUrl = apiHost +"api/verify/username?";
        getRequest(apiUrl, callback, "username", username);
    }

    public void getUnreadSysMessage(final HttpCallback callback){
        String apiUrl = apiHost +"api/sysmessage/get-unread?";
        getRequest(apiUrl,callback);
    }

    public void getThemeList(HttpCallback callback){
        String apiUrl = apiHost +"api/theme/list";
        getRequest(apiUrl,callback);
    }

    /**
     * GET whose only query parameter is _t.
     */
    public void recommendTopic(final HttpCallback callback){
        withServerTimeCallback(callback, new Consumer<String>() {
            @Override
            public void accept(String timestamp) throws Exception {
                String apiUrl = apiHost +"api/topic/recommend";
                getRequest(apiUrl,callback, "_t", timestamp);
            }

        });
    }

    public void getWantedList(HttpCallback callback){
        String apiUrl = apiHost +"api/meet/wanted/list/new";
        getRequest(apiUrl,callback);
    }

    /**
     * The uid is read from PrefsManager when the server time arrives, not when this method is
     * called.
     */
    public void pushFeedback(final HttpCallback callback){
        withServerTimeCallback(callback, new Consumer<String>() {
            @Override
            public void accept(String timestamp) throws Exception {
                final String apiUrl = apiHost + "api/match/push-feedback";
                postRequest(apiUrl, callback,"uid", PrefsManager.getInstance().getUid2(), "_t", timestamp);
            }

        });
    }

    /**
     * The push id is read before waiting. When it is empty or null, nothing happens at all: no
     * time fetch, no request and no callback.
     */
    public void registerPush(final HttpCallback  callback){
        final String pushId = PrefsManager.getInstance().getPushId();
        if( !TextUtils.isEmpty(pushId) ){
            withServerTimeCallback(callback, new Consumer<String>() {
                @Override
                public void accept(String timestamp) throws Exception {
                    final String apiUrl = apiHost + "api/push/register?";
                    postRequest(apiUrl, callback, "registerId", pushId, "_t", timestamp);
                }

            });
        }
    }

    public void getHeartTalkBar(HttpCallback callback){
        String apiUrl = apiHost + "api/heart/talkBar";
        getRequest(apiUrl, callback);
    }

    /**
     * POST with only _t in the form.
     */
    public void logout(final HttpCallback callback) {
        withServerTimeCallback(callback, new Consumer<String>() {
            @Override
            public void accept(String timestamp) throws Exception {
                final String apiUrl = apiHost + "api/logout?";
                postRequest(apiUrl, callback, "_t", timestamp);
            }

        });

    }

    /**
     * GET with only _t, sent after the time estimate is available.
     */
    public void verifyToken(final HttpCallback callback) {
        withServerTimeCallback(callback, new Consumer<String>() {
            @Override
            public void accept(String timestamp) throws Exception {
                final String apiUrl = apiHost + "api/token/verify?";
                getRequest(apiUrl, callback, "_t", timestamp);
            }

        });

    }

    public String getUserAgent() {
        return userAgent;
    }

    public void getCity(HttpCallback callback){
        String apiUrl = apiHost + "api/basic/city";
        getRequest(apiUrl, callback);
    }

    /**
     * Fixed page size, sent as the query value "8".
     */
    public void getTimelineHome(HttpCallback callback){
        String apiUrl = apiHost + "api/timeline/home";
        getRequest(apiUrl, callback, "pageSize", 8);
    }

    /**
     * Maps page numbers 1 to 12 to web pages under wwwHost, except 5, which uses luckHost; any
     * other number returns "". The hosts are static but only the constructor sets them, so before
     * getInstance has run they are null and the result begins with "null".
     */
    public static String getH5Url(int type) {
        String url = "";
        switch (type) {
            case 1:
                url = wwwHost + "h5/privacy";
                break;
            case 2:
                url = wwwHost + "h5/rule";
                break;
            case 3:
                url = wwwHost + "h5/help";
                break;
            case 4:
                url = wwwHost + "h5/aboutUs";
                break;
            case 5:
                url = luckHost + "h5/invite";
                break;
            case 6:
                url = wwwHost + "h5/settle";
                break;
            case 7:
                // Cases 7 to 9 open the same billboard page with type 1, 2 and 3 in its query.
                url = wwwHost + "h5/billboard?type=1";
                break;
            case 8:
                url = wwwHost + "h5/billboard?type=2";
                break;
            case 9:
                url = wwwHost + "h5/billboard?type=3";
                break;
            case 10:
                url = wwwHost + "h5/account/applylogout";
                break;
            case 11:
                url = wwwHost + "h5/intimateRule";
                break;
            case 12:
                url = wwwHost + "h5/event/friendJourney";
                break;
            default:
                break;
        }
        return url;
    }

    /**
     * gender is sent as its decimal string. 0 is kept, because only empty strings are dropped.
     */
    public void updateGender(final  HttpCallback callback, final int gender){
        withServerTimeCallback(callback, new Consumer<String>() {
            @Override
            public void accept(String timestamp) throws Exception {
                final String apiUrl = apiHost + "api/profile/update-gender?";
                postRequest(apiUrl, callback, "gender", gender, "_t", timestamp);
            }

        });
    }

    /**
     * POST of the new avatar URL under the form key "url".
     */
    public void updateAvatar(final String avatarUrl, final HttpCallback callback) {
        withServerTimeCallback(callback, new Consumer<String>() {
            @Override
            public void accept(String timestamp) throws Exception {
                final String apiUrl = apiHost + "api/user-avatar/update-new?";
                postRequest(apiUrl, callback, "url", avatarUrl, "_t", timestamp);
            }

        });
    }

    /**
     * toUid is part of the path, not a parameter, so the 602 retry still posts to the same path
     * when it rebuilds the form from the parameters.
     */
    public void disableChatBoxTop(final long toUid,final HttpCallback callback) {
        final String apiUrl = apiHost + "api/chat-box-top/disable/" + toUid;
        withServerTimeCallback(callback, new Consumer<String>() {
            @Override
            public void accept(String timestamp) throws Exception {
                postRequest(apiUrl, callback, "_t", timestamp);
            }

        });
    }



    /**
     * Returns the cached client for a code, building and storing it on first use. Codes other than
     * 0 and 1 also get their own cache entry, which holds the base client.
     */
    public OkHttpClient getClient(int interceptorCode) {
        OkHttpClient client = clientCache.get(interceptorCode);
        if(client == null){
            client = getClientByType(interceptorCode);
            clientCache.put(interceptorCode,client);
        }
        return client;
    }

    /**
     * Code 1 derives a client from the base one with newBuilder, so it keeps the base settings,
     * TLS setup and connection pool. It then adds three application interceptors, which run in the
     * order they were added: sign, log, retry.
     */
    private OkHttpClient getClientByType(int interceptorCode) {
        OkHttpClient client;
        switch(interceptorCode) {
            case 0:
                client = HttpManager.client;
                break;
            case 1:
                client = HttpManager.client.newBuilder()
                        .addInterceptor(new SignInterceptor())
                        .addInterceptor(new LogInterceptor())
                        .addInterceptor(new RetryInterceptor())
                        .build();
                break;
            default:
                client = HttpManager.client;
                break;
        }
        return client;
    }


    /**
     * Every POST endpoint in this class goes through here, always with interceptor code 1.
     */
    public void postRequest(final String url, final HttpCallback callback, final Object ... p) {
        postRequestWithType(1, url, callback, p);
    }

    /**
     * The label string is sent as is under the key interestLabelIds.
     */
    public void saveInterests(final HttpCallback callback, final String interestLabel) {
        final String apiUrl = apiHost + "api/interest/save";
        withServerTimeCallback(callback, new Consumer<String>() {
            @Override
            public void accept(String timestamp) throws Exception {
                postRequest(apiUrl, callback, "interestLabelIds", interestLabel, "_t", timestamp);
            }

        });
    }

    /**
     * GET with _t only.
     */
    public void fetchConversations(final HttpCallback callback) {
        final String apiUrl = apiHost + "api/chat/session";
        withServerTimeCallback(callback, new Consumer<String>() {
            @Override
            public void accept(String timestamp) throws Exception {
                getRequest(apiUrl, callback, "_t", timestamp);
            }

        });
    }

    /**
     * POST of nickname and _t, sent after the time estimate arrives.
     */
    public void validateNickname(final String nickname, final HttpCallback callback) {

        withServerTimeCallback(callback, new Consumer<String>() {
            @Override
            public void accept(String timestamp) throws Exception {
                final String apiUrl = apiHost + "api/profile/valid-nickname?";
                postRequest(apiUrl, callback, "nickname", nickname, "_t", timestamp);
            }

        });
    }

    /**
     * quiet=YES becomes a request header rather than a form field, and the 602 retry in
     * executeRequest sends it as a header as well.
     */
    public void talkUp(final long roomId, final HttpCallback callback) {
        final String apiUrl = apiHost + "api/room/talk-up";
        withServerTimeCallback(callback, new Consumer<String>() {
            @Override
            public void accept(String timestamp) throws Exception {
                postRequest(apiUrl, callback, "roomId", roomId, "quiet", "YES", "_t", timestamp);
            }

        });
    }

    /**
     * Same shape as talkUp, against the talk-down endpoint.
     */
    public void talkDown(final long roomId, final HttpCallback callback) {
        final String apiUrl = apiHost + "api/room/talk-down";
        withServerTimeCallback(callback, new Consumer<String>() {
            @Override
            public void accept(String timestamp) throws Exception {
                postRequest(apiUrl, callback, "roomId", roomId, "quiet", "YES", "_t", timestamp);
            }

        });
    }

    /**
     * Like disableChatBoxTop, the target uid sits in the path and only _t is posted.
     */
    public void enableChatBoxTop(final long toUid,final HttpCallback callback) {
        final String apiUrl = apiHost + "api/chat-box-top/enable/" + toUid;
        withServerTimeCallback(callback, new Consumer<String>() {
            @Override
            public void accept(String timestamp) throws Exception {
                postRequest(apiUrl, callback, "_t", timestamp);
            }

        });
    }

    /**
     * Builds the form request and hands it to executeRequest together with the raw parameters,
     * which the 602 retry needs. An exception while building, such as an odd number of normalized
     * parameters, is printed and swallowed, and the callback then gets neither onStart nor a
     * result.
     */
    public void postRequestWithType(final int  interceptorCode, final String url, final HttpCallback callback, final Object ... p) {
        try {
            executeRequest(interceptorCode, url, buildRequest(url, methodPost, p), callback, p);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * POST of the uid to unblock, plus _t.
     */
    public void deblock(final long uid, final HttpCallback callback) {
        final String apiUrl = apiHost + "api/block/deblock";
        withServerTimeCallback(callback, new Consumer<String>() {
            @Override
            public void accept(String timestamp) throws Exception {
                postRequest(apiUrl, callback, "uid", uid, "_t", timestamp);
            }

        });
    }

    /**
     * Unlike withServerTimeCallback, this uses a cached value of any age, as long as both fields
     * are positive. Otherwise it fetches. The fetched value is parsed from the raw body, and a
     * failed fetch gives the callback the local clock instead.
     */
    public void fetchServerTime(final TimeCallback callback) {
        if (serverTime > 0 && localTimeBase > 0) {
            // Example: serverTime 50,000 was stored when the local clock read 20,000. At local
            // 80,000 elapsed is 60,000, and the callback receives 110,000.
            long elapsed = System.currentTimeMillis() - localTimeBase;
            long time = serverTime + elapsed;
            if (callback != null) {
                callback.timeGetted(time);
            }
            return;
        }
        // Both fields are cleared before fetching; getTimestampObservable stores a new pair only
        // after a positive timestamp arrives.
        serverTime = 0;
        localTimeBase = 0;
        getTimestampObservable().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String timestamp) throws Exception {
                        // Runs on the main thread because of observeOn, and parses the same body
                        // string that getTimestampObservable has already parsed into serverTime.
                        callback.timeGetted(Long.parseLong(timestamp));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        if (callback != null) {
                            callback.timeGetted(System.currentTimeMillis());
                        }
                    }
                });
    }

    /**
     * uid is a String here and goes into the form as given.
     */
    public void noFilterBlock(final String uid, final HttpCallback callback) {
        final String apiUrl = apiHost + "api/block/no-filter";
        withServerTimeCallback(callback, new Consumer<String>() {
            @Override
            public void accept(String timestamp) throws Exception {
                postRequest(apiUrl, callback, "uid", uid, "_t", timestamp);
            }

        });
    }

    /**
     * Keys that callers can't send through the parameter lists: buildRequest and buildFormRequest
     * silently drop them. A null or empty key returns false.
     */
    private boolean isReservedParam(String key) {
        return (!TextUtils.isEmpty(key) &&
                (key.equals("_appSource")
                        || key.equals("_appVersion")
                        || key.equals("_identifier")
                        || key.equals("imei")
                        || key.equals("token")
                        || key.equals("_appkey")));
    }

    /**
     * The country code is fixed at "86", and type is sent as its decimal string.
     */
    public void sendSms(final HttpCallback callback, final int type, final String phoneNum) {
        withServerTimeCallback(callback, new Consumer<String>() {
            @Override
            public void accept(String timestamp) throws Exception {
                final String apiUrl = apiHost + "api/send/sms?";
                postRequest(apiUrl, callback, "phoneNum", phoneNum, "countryCode", "86", "type", type, "_t", timestamp);
            }

        });
    }

    /**
     * GET of the search text and _t.
     */
    public void queryTopic(final String content, final HttpCallback callback) {
        final String apiUrl = apiHost + "api/topic/query";
        withServerTimeCallback(callback, new Consumer<String>() {
            @Override
            public void accept(String timestamp) throws Exception {
                getRequest(apiUrl, callback, "content", content, "_t", timestamp);
            }

        });
    }

    /**
     * invitationCode may be null; normalizeParams then drops that pair and the rest is posted.
     */
    public void register(final HttpCallback callback, final String username, final String invitationCode, final String verifyCode) {
        withServerTimeCallback(callback, new Consumer<String>() {
            @Override
            public void accept(String timestamp) throws Exception {
                final String apiUrl = apiHost + "api/register?";
                postRequest(apiUrl, callback, "username", username, "countryCode", "86", "verifyCode", verifyCode,
                        "invitationCode", invitationCode, "imei", "app", "_t", timestamp);
            }

        });
    }

    /**
     * POST of the uid and _t.
     */
    public void remindTimeline(final long uid, final HttpCallback callback) {
        final String apiUrl = apiHost + "api/timeline/remind";
        withServerTimeCallback(callback, new Consumer<String>() {
            @Override
            public void accept(String timestamp) throws Exception {
                postRequest(apiUrl, callback, "uid", uid, "_t", timestamp);
            }

        });
    }

    /**
     * Waits for the time estimate, then sends a GET with no parameters.
     */
    public void getUnreadCount(final HttpCallback callback) {
        final String apiUrl = apiHost + "api/timeline/recommend/unread-count";
        withServerTimeCallback(callback, new Consumer<String>() {
            @Override
            public void accept(String timestamp) throws Exception {
                getRequest(apiUrl, callback);
            }

        });
    }

    /**
     * GET with _t only.
     */
    public void getSubjectList(final HttpCallback callback) {
        final String apiUrl = apiHost + "api/subject/list";
        withServerTimeCallback(callback, new Consumer<String>() {
            @Override
            public void accept(String timestamp) throws Exception {
                getRequest(apiUrl, callback, "_t", timestamp);
            }

        });
    }

    /**
     * GET without _t; subjectId goes into the query as its decimal string.
     */
    public void getRoomList(long subjectId, HttpCallback callback) {
        String apiUrl = apiHost + "api/room/list";
        getRequest(apiUrl, callback, "subjectId", subjectId);
    }

    public void reportSocketStatus(int status) {
        LogUtils.log("MyHttpMgr", "reportSocketStatus ");
        String apiUrl = apiHost + "api/data/report/socket?";
    }

    /**
     * GET of roomId and _t.
     */
    public void getRoomInfo(final long roomId, final HttpCallback callback) {
        final String apiUrl = apiHost + "api/room/info";
        withServerTimeCallback(callback, new Consumer<String>() {
            @Override
            public void accept(String timestamp) throws Exception {
                getRequest(apiUrl, callback, "roomId", roomId, "_t", timestamp);
            }

        });
    }

    /**
     * POST of roomId, uid and _t.
     */
    public void unbanRoomUser(final long roomId, final long uid, final HttpCallback callback) {
        final String apiUrl = apiHost + "api/room/unban";
        withServerTimeCallback(callback, new Consumer<String>() {
            @Override
            public void accept(String timestamp) throws Exception {
                postRequest(apiUrl, callback, "roomId", roomId, "uid", uid, "_t", timestamp);
            }

        });
    }

    /**
     * A null or empty signature leaves only _t in the form.
     */
    public void updateSignature(final String signature, final HttpCallback callback) {
        final String apiUrl = apiHost + "api/profile/update-signature";
        withServerTimeCallback(callback, new Consumer<String>() {
            @Override
            public void accept(String timestamp) throws Exception {
                postRequest(apiUrl, callback, "signature", signature, "_t", timestamp);
            }

        });
    }

    /**
     * The country code is fixed at "86". Because this is a POST, the password travels in the form
     * body, not in the URL.
     */
    public void findPassword(final HttpCallback callback, final String username, final String password, final String verifyCode) {
        withServerTimeCallback(callback, new Consumer<String>() {
            @Override
            public void accept(String timestamp) throws Exception {
                final String apiUrl = apiHost + "api/find/password?";
                postRequest(apiUrl, callback, "username", username, "countryCode", "86", "verifyCode", verifyCode,
                        "password", password, "_t", timestamp);
            }

        });
    }

    /**
     * GET with uid and _t in the query.
     */
    public void getProfileInfo(final HttpCallback callback, final long uid) {
        withServerTimeCallback(callback, new Consumer<String>() {
            @Override
            public void accept(String timestamp) throws Exception {
                final String apiUrl = apiHost + "api/profile/get-info?";
                getRequest(apiUrl, callback, "uid", uid, "_t", timestamp);
            }

        });
    }

    /**
     * POST of the timeline id and _t.
     */
    public void deleteTimeline(final HttpCallback callback, final long timelineId) {
        withServerTimeCallback(callback, new Consumer<String>() {
            @Override
            public void accept(String timestamp) throws Exception {
                final String apiUrl = apiHost + "api/timeline/delete";
                postRequest(apiUrl, callback, "timelineId", timelineId, "_t", timestamp);
            }

        });
    }

    /**
     * Holds the HTTP status and the body read fully into a string, so the response can be closed
     * on the io thread before the main thread looks at the result.
     */
    public static class HttpResult {
        public int statusCode;
        public String body;
    }

    /**
     * Sends one prepared POST and interprets the reply. url is the bare endpoint and os is the
     * caller's unnormalized parameter list; both are used only to rebuild the request if the
     * server answers 602.
     */
    private void executeRequest(final int interceptorCode,final String url, final Request request, final HttpCallback callback, final Object ... os) throws Exception {
        // Makes sure the shared client exists before getClient derives the code-1 client from it.
        initClient();
        Flowable.create(new FlowableOnSubscribe<HttpResult>() {

            @Override
            public void subscribe(FlowableEmitter<HttpResult> emitter) throws Exception {
                // A subscriber that cancelled before the work started causes no network call.
                if (!emitter.isCancelled()) {

                    HttpResult result;
                    Response r = null;
                    try {
                        result = new HttpResult();
                        r = getClient(interceptorCode).newCall(request).execute();
                        result.statusCode = r.code();
                        // The body is read whole here, before the finally block closes the
                        // response, so that later code can still use it.
                        result.body = r.body().string();
                        emitter.onNext(result);
                        emitter.onComplete();
                    } catch (Throwable e) {
                        // Any IO or body error goes downstream as onError, and the error consumer
                        // turns it into onFailure(-1, "").
                        emitter.onError(e);
                    } finally {
                        if (r != null) {
                            r.close();
                        }
                    }

                }
            }
        }, BackpressureStrategy.LATEST)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Subscription>() {
            @Override
            public void accept(Subscription subscription) throws Exception {
                // onStart runs on the thread where the subscription happens. The later
                // subscribeOn(mainThread) moves that to the main thread, while the earlier
                // subscribeOn(io) still keeps the blocking call on the io scheduler.
                if (callback != null) {
                    callback.onStart();
                }
            }
        }).subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<HttpResult>() {
            @Override
            public void accept(HttpResult result) throws Exception {
                // Success needs HTTP 200 and a non-empty body. Anything else, including other 2xx
                // codes, ends in onFailure(-1, "").
                if (result.statusCode == 200 && !TextUtils.isEmpty(result.body)) {
                    JSONObject json = null;
                    try {
                        // A body that isn't a JSON object leaves json null and ends in onFailure
                        // below rather than throwing.
                        json = new JSONObject(result.body);
                    } catch (JSONException e) {}

                    if (json != null) {
                        // Without a "code" field the value stays -1, which counts as success. A
                        // non-integer "code" makes getInt throw inside this consumer, and RxJava
                        // routes that to the error consumer, so the callback gets onFailure.
                        int code = -1;
                        if (json.has("code")) {
                            code = json.getInt("code");
                        }
                        // 602: the request timestamp was rejected, so fetch the server time again and retry once
                        if (code == 602) {
                            // Clearing both fields forces withServerTimeCallback to fetch, even
                            // when the cached estimate is still inside its five-minute window.
                            serverTime = 0;
                            localTimeBase = 0;
                            // If this new time fetch fails, the callback gets onFailure with the
                            // fetch error and no retry is sent.
                            withServerTimeCallback(callback, new Consumer<String>() {
                                @Override
                                public void accept(final String timestamp) throws Exception {
                                    Flowable.create(new FlowableOnSubscribe<HttpResult>() {

                                        @Override
                                        public void subscribe(FlowableEmitter<HttpResult> emitter) throws Exception {
                                            if (!emitter.isCancelled()) {

                                                HttpResult result;
                                                Response r = null;
                                                try {

                                                    // The retry form is rebuilt from the raw parameters
                                                    // instead of reusing the original body, because that
                                                    // body carries the rejected _t.
                                                    Map<String, String> pmap = new HashMap<String, String>();
                                                    if (os != null) {
                                                        // An odd count means a key without a value. The
                                                        // exception becomes onError and then onFailure(-1,
                                                        // "").
                                                        if (os.length % 2 != 0) {
                                                            throw new IllegalArgumentException("Supplied arguments must be even");
                                                        }
                                                        for (int i = 0; i < os.length; i+=2) {
                                                            String key = String.valueOf(os[i]);
                                                            Object value = os[i+1];
                                                            // The old _t value is replaced by the fresh
                                                            // timestamp. A request that had no _t pair gets none
                                                            // here.
                                                            if (key.equals("_t")) {
                                                                pmap.put(key, timestamp);
                                                            } else if (value != null) {
                                                                // Unlike buildRequest, this path doesn't run
                                                                // normalizeParams. A null value is left out, and a
                                                                // nested array is stringified rather than
                                                                // flattened.
                                                                pmap.put(key, String.valueOf(value));
                                                            }
                                                        }
                                                    }


                                                    // buildFormRequest doesn't add the "quiet" header,
                                                    // so "quiet" is taken out of the form and sent as a header.
                                                    String quiet = pmap.remove("quiet");
                                                    // buildFormRequest iterates a HashMap, so the form
                                                    // fields can come out in a different order than in
                                                    // the first attempt.
                                                    Request newReq = buildFormRequest(url, pmap);
                                                    // The marker goes into the URL query, not the form,
                                                    // on every retried POST.
                                                    HttpUrl httpUrl = newReq.url().newBuilder()
                                                            .addQueryParameter("time_error_request_again", "true")
                                                            .build();
                                                    Request.Builder newBuilder = newReq.newBuilder()
                                                            .url(httpUrl);
                                                    if (!TextUtils.isEmpty(quiet)) {
                                                        newBuilder.addHeader("quiet", quiet);
                                                    }
                                                    Request newRequest = newBuilder.build();

                                                    // The retry uses the same interceptor code, so it
                                                    // passes through the same interceptors as the first
                                                    // attempt.
                                                    r = getClient(interceptorCode).newCall(newRequest).execute();
                                                    result = new HttpResult();
                                                    result.statusCode = r.code();
                                                    result.body = r.body().string();
                                                    emitter.onNext(result);
                                                    emitter.onComplete();
                                                } catch (Throwable e) {
                                                    emitter.onError(e);
                                                } finally {
                                                    if (r != null) {
                                                        r.close();
                                                    }
                                                }

                                            }
                                        }
                                    }, BackpressureStrategy.LATEST)
                                            .subscribeOn(Schedulers.io())
                                            .doOnSubscribe(new Consumer<Subscription>() {
                                                @Override
                                                public void accept(Subscription subscription) throws Exception {
                                                    // onStart fires again for the retry, so a callback
                                                    // can see onStart twice before its single result.
                                                    if (callback != null) {
                                                        callback.onStart();
                                                    }
                                                }
                                            }).subscribeOn(AndroidSchedulers.mainThread())
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .subscribe(new Consumer<HttpResult>() {
                                                @Override
                                                public void accept(HttpResult result) throws Exception {
                                                    // The retry's code field isn't inspected, so there
                                                    // is at most one retry; any JSON reply, 602
                                                    // included, goes to onSuccess.
                                                    if (result.statusCode == 200 && !TextUtils.isEmpty(result.body)) {
                                                        JSONObject json = null;
                                                        try {
                                                            json = new JSONObject(result.body);
                                                        } catch (JSONException e) {}

                                                        if (json != null) {

                                                            if (callback != null) {
                                                                callback.onSuccess(result.body, json);
                                                            }

                                                        } else {
                                                            if (callback != null) {
                                                                callback.onFailure(-1, "");
                                                            }
                                                        }
                                                    } else {
                                                        if (callback != null) {
                                                            callback.onFailure(-1, "");
                                                        }
                                                    }
                                                }
                                            }, new Consumer<Throwable>() {
                                                @Override
                                                public void accept(Throwable e) throws Exception {
                                                    if(callback != null) {
                                                        callback.onFailure(-1, "");
                                                    }
                                                }
                                            });
                                }
                            });

                        } else {
                            if (callback != null) {
                                // Every code other than 602 counts as success here, and the
                                // callback has to read the code from json itself.
                                callback.onSuccess(result.body, json);
                            }
                        }
                    } else {
                        if (callback != null) {
                            callback.onFailure(-1, "");
                        }
                    }
                } else {
                    if (callback != null) {
                        callback.onFailure(-1, "");
                    }
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable e) throws Exception {
                // Network, body or parse errors all end here with the same onFailure(-1, "").
                if(callback != null) {
                    callback.onFailure(-1, "");
                }
            }
        });

    }

    /**
     * GET counterpart of executeRequest. retryCount only picks the scheduler for the first attempt
     * through ThreadType. The 602 retry patches the original request's URL instead of rebuilding
     * the request from parameters.
     */
    private void executeRequestWithRetry(final int interceptorCode,final Request request, final HttpCallback callback, final int retryCount, final Object ... os) throws Exception {
        // Ensures the base client exists before getClient may derive from it.
        initClient();
        Flowable.create(new FlowableOnSubscribe<HttpResult>() {

            @Override
            public void subscribe(FlowableEmitter<HttpResult> emitter) throws Exception {
                if (!emitter.isCancelled()) {

                    HttpResult result;
                    Response r = null;
                    try {
                        result = new HttpResult();
                        r = getClient(interceptorCode).newCall(request).execute();
                        result.statusCode = r.code();
                        result.body = r.body().string();
                        emitter.onNext(result);
                        emitter.onComplete();
                    } catch (Throwable e) {
                        emitter.onError(e);
                    } finally {
                        if (r != null) {
                            r.close();
                        }
                    }

                }
            }
        }, BackpressureStrategy.LATEST)
                .subscribeOn(ThreadType.getScheduler(retryCount))
                .doOnSubscribe(new Consumer<Subscription>() {
            @Override
            public void accept(Subscription subscription) throws Exception {
                if (callback != null) {
                    callback.onStart();
                }
            }
        }).subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<HttpResult>() {
            @Override
            public void accept(HttpResult result) throws Exception {
                if (result.statusCode == 200 && !TextUtils.isEmpty(result.body)) {
                    JSONObject json = null;
                    try {
                        json = new JSONObject(result.body);
                    } catch (JSONException e) {}

                    if (json != null) {
                        int code = -1;
                        if (json.has("code")) {
                            code = json.getInt("code");
                        }
                        // 602: the request timestamp was rejected, so fetch the server time again and retry once
                        if (code == 602) {
                            serverTime = 0;
                            localTimeBase = 0;
                            withServerTimeCallback(callback, new Consumer<String>() {
                                @Override
                                public void accept(final String timestamp) throws Exception {
                                    Flowable.create(new FlowableOnSubscribe<HttpResult>() {

                                        @Override
                                        public void subscribe(FlowableEmitter<HttpResult> emitter) throws Exception {
                                            if (!emitter.isCancelled()) {

                                                HttpResult result;
                                                Response r = null;
                                                try {


                                                    // setQueryParameter replaces every existing _t
                                                    // value, or adds one if the GET had none. Example:
                                                    // ...api/room/info?roomId=5&_t=100 becomes
                                                    // ...?roomId=5&_t=<new>&time_error_request_again=true.
                                                    HttpUrl original = request.url();
                                                    HttpUrl newUrl = original.newBuilder()
                                                            .setQueryParameter("_t", timestamp)
                                                            .addQueryParameter("time_error_request_again", "true")
                                                            .build();
                                                    // newBuilder keeps the method and headers of the
                                                    // first request, User-Agent included.
                                                    Request newRequest = request.newBuilder()
                                                            .url(newUrl)
                                                            .build();

                                                    r = getClient(interceptorCode).newCall(newRequest).execute();
                                                    result = new HttpResult();
                                                    result.statusCode = r.code();
                                                    result.body = r.body().string();
                                                    emitter.onNext(result);
                                                    emitter.onComplete();
                                                } catch (Throwable e) {
                                                    emitter.onError(e);
                                                } finally {
                                                    if (r != null) {
                                                        r.close();
                                                    }
                                                }

                                            }
                                        }
                                    }, BackpressureStrategy.LATEST)
                                            .subscribeOn(Schedulers.io())
                                            .doOnSubscribe(new Consumer<Subscription>() {
                                                @Override
                                                public void accept(Subscription subscription) throws Exception {
                                                    // As in executeRequest, onStart is called once more
                                                    // for this retry.
                                                    if (callback != null) {
                                                        callback.onStart();
                                                    }
                                                }
                                            }).subscribeOn(AndroidSchedulers.mainThread())
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .subscribe(new Consumer<HttpResult>() {
                                                @Override
                                                public void accept(HttpResult result) throws Exception {
                                                    if (result.statusCode == 200 && !TextUtils.isEmpty(result.body)) {
                                                        JSONObject json = null;
                                                        try {
                                                            json = new JSONObject(result.body);
                                                        } catch (JSONException e) {}

                                                        // The retried reply isn't checked for 602 again, so
                                                        // this retry happens at most once.
                                                        if (json != null) {

                                                            if (callback != null) {
                                                                callback.onSuccess(result.body, json);
                                                            }

                                                        } else {
                                                            if (callback != null) {
                                                                callback.onFailure(-1, "");
                                                            }
                                                        }
                                                    } else {
                                                        if (callback != null) {
                                                            callback.onFailure(-1, "");
                                                        }
                                                    }
                                                }
                                            }, new Consumer<Throwable>() {
                                                @Override
                                                public void accept(Throwable e) throws Exception {
                                                    if(callback != null) {
                                                        callback.onFailure(-1, "");
                                                    }
                                                }
                                            });
                                }
                            });

                        } else {
                            if (callback != null) {
                                callback.onSuccess(result.body, json);
                            }
                        }
                    } else {
                        if (callback != null) {
                            callback.onFailure(-1, "");
                        }
                    }
                } else {
                    if (callback != null) {
                        callback.onFailure(-1, "");
                    }
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable e) throws Exception {
                // A retry that fails on the network also ends in onFailure(-1, "").
                if(callback != null) {
                    callback.onFailure(-1, "");
                }
            }
        });

    }
    
    /**
     * callback isn't declared final, but the inner class may capture it because it is effectively
     * final. Username and password travel in the POST body.
     */
    public void login(HttpCallback callback, final String userName, final String pwd) {
        withServerTimeCallback(callback, new Consumer<String>() {
            @Override
            public void accept(String timestamp) throws Exception {
                final String apiUrl = apiHost + "api/login?";
                postRequest(apiUrl, callback, "username", userName, "password", pwd, "_t", timestamp);
            }

        });

    }

    /**
     * A null breakpoint drops that pair, which leaves uid, pageSize and _t in the query.
     */
    public void listOtherTimeline(final long uid,final String breakpoint,final int pageSize, final HttpCallback callback) {
        final String apiUrl = apiHost + "api/timeline/other-list";
        withServerTimeCallback(callback, new Consumer<String>() {
            @Override
            public void accept(String timestamp) throws Exception {
                getRequest(apiUrl, callback, "uid", uid, "breakpoint", breakpoint, "pageSize", pageSize, "_t", timestamp);
            }

        });
    }

    /**
     * GET without _t; a null breakpoint leaves the bare URL.
     */
    public void getSysMessageList(final HttpCallback callback,final String breakpoint) {
        String apiUrl = apiHost +"api/sysmessage/list?";
        getRequest(apiUrl,callback, "breakpoint",breakpoint);
    }

    /**
     * _v is fixed at 1 for this endpoint.
     */
    public void listMyTimeline(final String breakpoint, final HttpCallback callback) {
        withServerTimeCallback(callback, new Consumer<String>() {
            @Override
            public void accept(String timestamp) throws Exception {
                final String apiUrl = apiHost + "api/timeline/my-list";
                getRequest(apiUrl, callback, "breakpoint", breakpoint, "_v", 1, "_t", timestamp);
            }

        });
    }

    /**
     * POST of the peer uid and _t.
     */
    public void removeChatSession(final long toUid, final HttpCallback callback) {
        final String apiUrl = apiHost + "api/chat-session/remove";
        withServerTimeCallback(callback, new Consumer<String>() {
            @Override
            public void accept(String timestamp) throws Exception {
                postRequest(apiUrl, callback, "toUid", toUid, "_t", timestamp);
            }

        });
    }

    /**
     * Like talkUp, quiet=YES is sent as a header and roomId and _t as form fields.
     */
    public void exitRoom(final long roomId, final HttpCallback callback) {
        final String apiUrl = apiHost + "api/room/exit";
        withServerTimeCallback(callback, new Consumer<String>() {
            @Override
            public void accept(String timestamp) throws Exception {
                postRequest(apiUrl, callback, "roomId", roomId, "quiet", "YES", "_t", timestamp);
            }

        });

    }

    /**
     * The ids are passed through as one string under timelineIds.
     */
    public void checkTimeline(HttpCallback callback, String timenlineIds) {
        String apiUrl = apiHost + "api/timeline/check";
        getRequest(apiUrl, callback, "timelineIds", timenlineIds);
    }

    /**
     * GET with _t only.
     */
    public void loadPrivacySettings(final HttpCallback callback) {
        final String apiUrl = apiHost + "api/privacy-settings/load";
        withServerTimeCallback(callback, new Consumer<String>() {
            @Override
            public void accept(String timestamp) throws Exception {
                getRequest(apiUrl, callback, "_t", timestamp);
            }

        });
    }

    /**
     * Used only by the 602 retry in executeRequest. Entries with reserved keys are dropped the
     * same way as in buildRequest.
     */
    private Request buildFormRequest(String url, Map<String, String> data)
    {
        Request.Builder builder = new Request.Builder().header("User-Agent", userAgent).url(url);

        FormBody.Builder formBuilder = new FormBody.Builder();

        Set<String> keys = data.keySet();
        for (String key: keys)
        {
            String value = data.get(key);
            // Empty values are skipped, the same rule as buildRequest, so retries send the same
            // fields as the first attempt.
            if (!isReservedParam(key) && !TextUtils.isEmpty(value)) {
                formBuilder.add(key, value);
            }
        }
        FormBody formBody = formBuilder.build();
        builder.post(formBody);

        return builder.build();
    }

    /**
     * GET of timelineUid, breakpoint, pageSize and _t; a null breakpoint is left out.
     */
    public void listInteract(final long timelineUid, final String breakpoint, final int pageSize, final HttpCallback callback) {
        final String apiUrl = apiHost + "api/interact/list";
        withServerTimeCallback(callback, new Consumer<String>() {
            @Override
            public void accept(String timestamp) throws Exception {
                getRequest(apiUrl, callback, "timelineUid", timelineUid, "breakpoint", breakpoint, "pageSize", pageSize, "_t", timestamp);
            }

        });
    }

    /**
     * POST of content and _t.
     */
    public void createTopic(final String content, final HttpCallback callback) {
        final String apiUrl = apiHost + "/api/topic/create";
        withServerTimeCallback(callback, new Consumer<String>() {
            @Override
            public void accept(String timestamp) throws Exception {
                postRequest(apiUrl, callback, "content", content, "_t", timestamp);
            }

        });
    }

    /**
     * GET with _t only.
     */
    public void getRecommendRooms(HttpCallback callback) {
        final String apiUrl = apiHost + "api/room/recommend";
        withServerTimeCallback(callback, new Consumer<String>() {
            @Override
            public void accept(String timestamp) throws Exception {
                getRequest(apiUrl, callback, "_t", timestamp);
            }

        });
    }

    /**
     * Fire-and-forget: there is no callback and no _t, so the request goes out at once and its
     * result is ignored.
     */
    public void logBasic(int type) {
        String apiUrl = apiHost + "api/basic/log";
        postRequest(apiUrl, null, "uid", PrefsManager.getInstance().getUid2(),"type", type);
    }

    /**
     * POST of the invited uid, roomId and _t.
     */
    public void inviteRoom(final long uid, final long roomId, final HttpCallback callback) {
        final String apiUrl = apiHost + "api/room/invite";
        withServerTimeCallback(callback, new Consumer<String>() {
            @Override
            public void accept(String timestamp) throws Exception {
                postRequest(apiUrl, callback, "uid", uid, "roomId", roomId, "_t", timestamp);
            }

        });

    }

    /**
     * POST of roomId, uid and _t.
     */
    public void banRoom(final long roomId, final long uid, final HttpCallback callback) {
        final String apiUrl = apiHost + "api/room/ban";
        withServerTimeCallback(callback, new Consumer<String>() {
            @Override
            public void accept(String timestamp) throws Exception {
                postRequest(apiUrl, callback, "roomId", roomId, "uid", uid, "_t", timestamp);
            }

        });
    }

    /**
     * POST of subjectId and _t.
     */
    public void createRoom(final long subjectId, final HttpCallback callback) {
        final String apiUrl = apiHost + "api/room/create";
        withServerTimeCallback(callback, new Consumer<String>() {
            @Override
            public void accept(String timestamp) throws Exception {
                postRequest(apiUrl, callback, "subjectId", subjectId, "_t", timestamp);
            }

        });
    }

    /**
     * GET with _t only.
     */
    public void getGoodFriends(final HttpCallback callback) {
        final String apiUrl = apiHost + "api/user/good-friends";
        withServerTimeCallback(callback, new Consumer<String>() {
            @Override
            public void accept(String timestamp) throws Exception {
                getRequest(apiUrl, callback, "_t", timestamp);
            }

        });
    }

    /**
     * type goes into the query with _t.
     */
    public void getInterestList(final HttpCallback callback, final int type) {
        final String apiUrl = apiHost + "api/interest/list";
        withServerTimeCallback(callback, new Consumer<String>() {
            @Override
            public void accept(String timestamp) throws Exception {
                getRequest(apiUrl, callback, "type", type, "_t", timestamp);
            }

        });
    }

    /**
     * POST of roomId, uid and _t.
     */
    public void kickOutRoom(final long roomId, final long uid, final HttpCallback callback) {
        final String apiUrl = apiHost + "api/room/kick-out";
        withServerTimeCallback(callback, new Consumer<String>() {
            @Override
            public void accept(String timestamp) throws Exception {
                postRequest(apiUrl, callback, "roomId", roomId, "uid", uid, "_t", timestamp);
            }

        });
    }


    /**
     * Waits for a server time but sends only breakpoint; a null breakpoint leaves a bare URL.
     */
    public void listRecommendTimeline(final String breakpoint, final HttpCallback callback) {
        final String apiUrl = apiHost + "api/timeline/recommend/list";
        withServerTimeCallback(callback, new Consumer<String>() {
            @Override
            public void accept(String timestamp) throws Exception {
                getRequest(apiUrl, callback, "breakpoint", breakpoint);
            }

        });
    }

    /**
     * POST whose form holds only _t.
     */
    public void createTimeline( final HttpCallback callback) {
        final String apiUrl = apiHost + "api/timeline/create";
        withServerTimeCallback(callback, new Consumer<String>() {
            @Override
            public void accept(String timestamp) throws Exception {
                postRequest(apiUrl, callback, "_t", timestamp);
            }

        });
    }

    /**
     * Fire-and-forget POST. id is sent under the key "idex" and the timestamp argument under
     * "duration".
     */
    public void recordTimeline(long timelineId, int id, long timestamp) {
        String apiUrl = apiHost +"api/timeline/recording";
        postRequest(apiUrl,null,"uid",PrefsManager.getInstance().getUid2(),
                "timelineId",timelineId,"idex", id,"duration", timestamp);
    }

    /**
     * GET without _t; breakpoint is dropped when null.
     */
    public void listBlock(String breakpoint,int pageSize, HttpCallback callback){
        String apiUrl = apiHost +"api/block/list";
        getRequest(apiUrl,callback,"breakpoint",breakpoint,"pageSize",pageSize);
    }

    /**
     * Uses type 1.
     */
    public void parseLinkDefault(String url, final HttpCallback callback){
        parseLink(url, 1, callback);
    }

    /**
     * GET of linkUrl and type, without _t.
     */
    public void parseLink(String url, final int type, HttpCallback callback){
        final String apiUrl = apiHost + "api/timeline/link/parsing";
        getRequest(apiUrl,callback,"linkUrl",url,"type",type);
    }

    // flattens nested arrays and drops key/value pairs whose value is null
    private Object[] normalizeParams(Object ... params)
    {
        List<Object> paramList = new ArrayList<Object>();
        if (params != null && params.length > 0)
        {
            // count is the number of top-level non-null items kept so far. Its parity tells
            // whether a null sits in a value slot (odd) or a key slot (even), and items spliced in
            // from an array don't change it.
            int count = 0;
            paramList = new ArrayList<Object>();
            int length = params.length;
            for (int index = 0; index < length; ++index)
            {
                Object param = params[index];
                if (param != null && param.getClass().isArray())
                {
                    // An array is normalized recursively and spliced in place, and an empty result
                    // adds nothing. A varargs tail passed on as one array, as in logBasicWithUid,
                    // is flattened this way.
                    Object[] arrParam = normalizeParams((Object[])param);
                    if (arrParam.length > 0)
                        paramList.addAll(Arrays.asList(arrParam));
                }
                else if (param == null)
                {
                    // Odd count: the null is a value, so its key, the last item added, is removed.
                    // Example: "type", 3, "uid", null, {"a", 1} becomes "type", 3, "a", 1.
                    if (count % 2 == 1)
                    {
                        paramList.remove(paramList.size() - 1);
                        --count;
                    }
                    else
                    {
                        // Even count: the null is a key, so the value after it is skipped too. A
                        // null in the last position simply ends the loop.
                        ++index;
                    }
                }
                else
                {
                    paramList.add(param);
                    ++count;
                }
            }

        }
        // Null or empty input gives an empty array.
        return paramList.toArray();
    }

    /**
     * GET of timelineId, breakpoint, pageSize and _t.
     */
    public void listThumbUpTimeline(final long timelineId, final String breakpoint, final int pageSize, final HttpCallback callback) {
        final String apiUrl = apiHost + "api/thumb-up/timeline-list";
        withServerTimeCallback(callback, new Consumer<String>() {
            @Override
            public void accept(String timestamp) throws Exception {
                getRequest(apiUrl, callback, "timelineId", timelineId, "breakpoint", breakpoint, "pageSize", pageSize, "_t", timestamp);
            }

        });
    }

    /**
     * GET of breakpoint, pageSize and _t.
     */
    public void listMyThumbUp(final String breakpoint, final int pageSize, final HttpCallback callback) {
        final String apiUrl = apiHost + "api/thumb-up/my-list";
        withServerTimeCallback(callback, new Consumer<String>() {
            @Override
            public void accept(String timestamp) throws Exception {
                getRequest(apiUrl, callback, "breakpoint", breakpoint, "pageSize", pageSize, "_t", timestamp);
            }

        });
    }

    /**
     * Turns an alternating key/value list into a request with User-Agent set. methodPost builds a
     * form body, and any other method puts the pairs in the URL query. Parameters are normalized
     * first, so null values and their keys never appear.
     */
    public Request buildRequest(String url, int method, Object ... p)
    {
        Request.Builder builder = new Request.Builder().header("User-Agent", userAgent).url(url);

        if (method == methodPost)
        {
            FormBody.Builder formBuilder = new FormBody.Builder();
            Object[] os = normalizeParams(p);
            int length = os.length;
            for (int i = 0; i < length; i+=2) {
                if (os[i] == null) continue;
                String key = String.valueOf(os[i]);
                // Reserved and empty keys are skipped together with their values.
                if (isReservedParam(key)
                        || TextUtils.isEmpty(key))
                    continue;
                // A null value becomes "" and is left out like an empty string. Other values go
                // through String.valueOf, so true becomes "true" and 5L becomes "5".
                String value = "";
                if (os[i + 1] != null)
                    value = String.valueOf(os[i+1]);

                if (!TextUtils.isEmpty(value))
                    if (key.equals("quiet")) {
                        // A non-empty quiet value becomes a request header instead of a form
                        // field.
                        builder.addHeader("quiet", value);
                    }else {
                        formBuilder.add(key, value);
                    }
            }
            builder.post(formBuilder.build());
            return builder.build();
        } else
        {
            // The base URL is built first so that HttpUrl can append the pairs as encoded query
            // parameters.
            Request request = builder.build();

            HttpUrl.Builder ub = request.url().newBuilder();
            Object[] os = normalizeParams(p);
            int length = os.length;
            for (int i = 0; i < length; i+=2)
            {
                // Normalization has already removed nulls, so String.valueOf doesn't produce
                // "null" here. An odd leftover count makes os[i + 1] throw, and getRequestWithType
                // catches and prints that.
                String key = String.valueOf(os[i]);
                if (isReservedParam(key))
                    continue;

                String value = String.valueOf(os[i + 1]);
                if (!TextUtils.isEmpty(value)) {
                    if (key.equals("quiet")) {
                        builder.addHeader("quiet", value);
                    }else {
                        // addQueryParameter encodes the value and keeps a repeated key as separate
                        // entries.
                        ub.addQueryParameter(key, value);
                    }
                }
            }
            HttpUrl httpUrl = ub.build();
            return request.newBuilder().url(httpUrl).build();
        }

    }


    /**
     * POST of subjectId, roomId, content and _t.
     */
    public void sendPublicMessage(final long subjectId,final long roomId, final String content, final HttpCallback callback) {
        final String apiUrl = apiHost + "api/public-message/send";
        withServerTimeCallback(callback, new Consumer<String>() {
            @Override
            public void accept(String timestamp) throws Exception {
                postRequest(apiUrl, callback, "subjectId", subjectId, "roomId", roomId, "content", content, "_t", timestamp);
            }

        });
    }

    /**
     * Waits for the time estimate; the GET carries roomId and uid only.
     */
    public void getRoomUser(final long roomId, final long uid, final HttpCallback callback) {
        final String apiUrl = apiHost + "api/room/user";
        withServerTimeCallback(callback, new Consumer<String>() {
            @Override
            public void accept(String timestamp) throws Exception {
                getRequest(apiUrl, callback, "roomId", roomId, "uid", uid);
            }

        });
    }

    /**
     * POST of roomId and _t.
     */
    public void dismissRoom(long roomId, HttpCallback callback){
        final String apiUrl = apiHost + "api/room/dismiss";
        withServerTimeCallback(callback, new Consumer<String>() {
            @Override
            public void accept(String timestamp) throws Exception {
                postRequest(apiUrl, callback, "roomId", roomId, "_t", timestamp);
            }

        });
    }

    /**
     * Every GET endpoint in this class goes through here with interceptor code 1.
     */
    public void getRequest(final String url, final HttpCallback callback, final Object ... p) {
        getRequestWithType(1, url, callback, p);
    }

    /**
     * GET of the file type, file name and _t.
     */
    public void getUploadToken(final HttpCallback callback, final String fileType, final String filename) {
        withServerTimeCallback(callback, new Consumer<String>() {
            @Override
            public void accept(String timestamp) throws Exception {
                final String apiUrl = apiHost + "api/upload/get-token?";
                getRequest(apiUrl, callback, "type", fileType, "fileName", filename, "_t", timestamp);
            }

        });
    }

    /**
     * GET of channelId without _t.
     */
    public void matchDuration(HttpCallback callback, String channelId){
        String apiUrl = apiHost +"api/match/get-duration?";
        getRequest(apiUrl,callback,"channelId",channelId);
    }

    /**
     * Passes 2 as retryCount, which only selects the first attempt's scheduler. A build error is
     * printed, and the callback gets nothing.
     */
    public void getRequestWithType(final int interceptorCode, final String url, final HttpCallback callback, final Object ... p) {
        try {
            executeRequestWithRetry(interceptorCode, buildRequest(url, methodGet, p), callback, 2, p);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * birthday is a primitive long, so it is always sent, even as "0".
     */
    public void updateBirthday(final HttpCallback callback, final long birthday){
        withServerTimeCallback(callback, new Consumer<String>() {
            @Override
            public void accept(String timestamp) throws Exception {
                final String apiUrl = apiHost + "api/profile/update-birthday?";
                postRequest(apiUrl, callback, "birthday", birthday, "_t", timestamp);
            }

        });
    }







    /**
     * For callers without an HttpCallback; a failed time fetch is then reported nowhere.
     */
    public void withServerTime(Consumer<String> consumer) {
        withServerTimeCallback(null, consumer);
    }

    // passes the estimated server time to the consumer, using the cached offset while it is younger than five minutes
    public void withServerTimeCallback(final HttpCallback callback, Consumer<String> consumer) {
        // A null consumer does nothing, not even a fetch.
        if (consumer == null) return;
        if (serverTime > 0 && localTimeBase > 0) {
            long current = System.currentTimeMillis();
            long ts = current - localTimeBase;
            // The cache holds only while elapsed is strictly between 0 and 300,000 ms, so a clock
            // set back or an old value forces a fetch. Example: serverTime 50,000 stored at local
            // 20,000; at 80,000 the consumer gets "110000", and at 330,000 a new fetch starts.
            if (ts > 0 && ts < 1000 * 60 * 5) {
                try {
                    // On this path the consumer runs synchronously on the caller's thread, not
                    // necessarily the main thread.
                    consumer.accept(String.valueOf(serverTime + ts));
                } catch (Exception e) {
                    // A consumer that throws also discards the cached time, so the next call
                    // fetches again.
                    serverTime = 0;
                    localTimeBase = 0;
                    if (callback != null) {
                        callback.onFailure(-1, e.getMessage());
                    }
                }
                return;
            }
        }
        serverTime = 0;
        localTimeBase = 0;
        // On this path the consumer runs on the main thread with the raw timestamp string. If it
        // throws there, RxJava sends the exception to the error consumer below.
        getTimestampObservable().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(consumer, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        if (callback != null) {
                            // The message is "" for the failures that getTimestampObservable
                            // creates itself, and may be null for others.
                            callback.onFailure(-1, e.getMessage());
                        }
                    }
                });
    }

    /**
     * Nothing is requested until subscription, and each subscription makes its own request. It
     * uses the base client directly, without the code-1 interceptors. On success it stores
     * serverTime and localTimeBase before emitting the body.
     */
    public Flowable<String> getTimestampObservable() {
        return Flowable.create(new FlowableOnSubscribe<String>() {

            @Override
            public void subscribe(FlowableEmitter<String> e) throws Exception {
                if (!e.isCancelled()) {
                    initClient();
                    Response r = null;
                    String url = apiHost + "api/timestamp/get?";
                    Request request = new Request.Builder().header("User-Agent", userAgent).url(url).build();
                    try {
                        r = client.newCall(request).execute();
                        if (r.isSuccessful()) {
                            String body = r.body().string();
                            // A non-success status or an empty body becomes an error with an empty
                            // message.
                            if (TextUtils.isEmpty(body)) {
                                e.onError(new Throwable(""));
                            } else {
                                // A non-numeric body throws NumberFormatException, which the catch
                                // below turns into onError.
                                serverTime = Long.parseLong(body);
                                if (serverTime > 0) {
                                    // The local base is read after the body has arrived, so
                                    // estimates trail the server by about the response's transit
                                    // time.
                                    localTimeBase = System.currentTimeMillis();
                                } else {
                                    // A zero or negative timestamp is still emitted, but with
                                    // localTimeBase at 0 the cache stays invalid and the next call
                                    // fetches again.
                                    localTimeBase = 0;
                                }
                                e.onNext(body);
                                e.onComplete();
                            }
                        } else {
                            e.onError(new Throwable(""));
                        }
                    } catch (Exception ex) {
                        e.onError(ex);
                    } finally {
                        if (r != null) {
                            r.close();
                        }
                    }
                }
            }
        }, BackpressureStrategy.BUFFER);
    }

    /**
     * Streams url into file with the base client, in chunks of up to 30 KB. RxExecutor runs the
     * Function and calls back through the RxCallBack. The Function returns the file on HTTP 200
     * and null otherwise; exceptions are logged, not rethrown.
     */
    public void download(final String url, final File file, final DownloadListener listener) {
        initClient();
        RxExecutor.execute(2, new Function<File>() {
            @Override
            public File call(Object... os) {
                InputStream in = null;
                FileOutputStream out = null;
                File result = null;
                Request request = new Request.Builder().header("User-Agent", userAgent).url(url).build();
                try {
                    Response response = client.newCall(request).execute();
                    if (response.code() == 200) {
                        in = response.body().byteStream();
                        //根据响应获取文件大小
                        long total = response.body().contentLength();
                        long sum = 0;//保存当前的总长度
                        out = new FileOutputStream(file);
                        byte[] buf = new byte[ 30*1024];
                        int n;
                        while (( n = in.read(buf)) != -1) {
                            out.write(buf,0,n);
                            sum+=n;
                            // Example: total 300 KB and a first 30 KB read give progress 10. The
                            // first argument to onProgress is the bytes of this read, not the
                            // running sum.
                            int progress= (int) ((double) sum/total*100);
                            if(listener != null) {
                                listener.onProgress(n, progress);
                            }
                        }
                        out.flush();
                        result = file;
                    }
                } catch (Exception e) {
                    LogUtils.log("MyHttpMgr", "httpDownload Exception 111 = " + e);
                } finally {
                    //关闭IO流
                    try {
                        if (in != null)
                            in.close();
                        if (out != null)
                            out.close();
                    } catch (IOException e) {
                        LogUtils.log("MyHttpMgr", "httpDownload Exception 222 = " + e);
                    }
                }
                return result;
            }
        }, new RxCallBack<File>() {

            @Override
            public void success(File result) {
                if(listener != null) {
                    listener.onSuccess(result);
                }
            }

            @Override
            public void failture(String error) {
                if(listener != null) {
                    listener.onFailure(error);
                }
            }

            @Override
            public void start() {
                if(listener != null) {
                    listener.onStart();
                }
            }
        });
    }

    /**
     * delay is sent as "true" or "false".
     */
    public void match(final HttpCallback callback,final boolean delay){
        withServerTimeCallback(callback, new Consumer<String>() {
            @Override
            public void accept(String timestamp) throws Exception {
                final String apiUrl = apiHost + "api/match?";
                postRequest(apiUrl, callback, "delay",delay, "_t", timestamp);
            }

        });
    }


    /**
     * POST with only _t.
     */
    public void cancelMatch(final HttpCallback callback){
        withServerTimeCallback(callback, new Consumer<String>() {
            @Override
            public void accept(String timestamp) throws Exception {
                final String apiUrl = apiHost + "api/match/cancel?";
                postRequest(apiUrl, callback,"_t", timestamp);
            }

        });

    }

    /**
     * Null strings drop their pairs, while birthday, gender and isCheck are primitives and always
     * sent.
     */
    public void perfectProfile(final HttpCallback callback, final String nickname, final String password, final int gender, final String avatar, final long birthday, final boolean isCheck){
        withServerTimeCallback(callback, new Consumer<String>() {
            @Override
            public void accept(String timestamp) throws Exception {
                final String apiUrl = apiHost + "api/profile/perfect?";
                postRequest(apiUrl, callback, "nickname",nickname,"password",password,"birthday",birthday,"gender",gender,"avatar",avatar, "isCheck", isCheck, "_t", timestamp);
            }

        });
    }

    /**
     * A uid below 0 passes null, so normalizeParams removes the uid pair. os arrives as one array
     * element and is spliced in. Example: uid -1 and os {"k", 2} send type and k=2.
     */
    public void logBasicWithUid(int type, Object ... os){
        String apiUrl = apiHost + "api/basic/log?";
        long uid = PrefsManager.getInstance().getUid2();
        if(uid < 0){
            getRequest(apiUrl,null, "type", type, "uid", null, os);
        }else {
            getRequest(apiUrl,null, "type", type, "uid", uid, os);
        }
    }

    /**
     * GET of type, targetKey and source, without _t.
     */
    public void getShareInfo(HttpCallback callback, int type,String targetKey,int source){
        String apiUrl = apiHost + "api/share/get-info?";
        getRequest(apiUrl, callback, "type", type, "targetKey", targetKey, "source", source);
    }

    /**
     * Reads the server type again on each call. "local" uses apiHost, "rc" its own update URL, and
     * any other value, null included, the second-host update URL.
     */
    public void checkUpdate(HttpCallback callback, String appName, int appVersion){
        String apiUrl ;
        String env = PrefsManager.getInstance().getServerType();
        if(TextUtils.equals(env, "local")){
            apiUrl = apiHost + "update/version/get.htm?";
        } else if(TextUtils.equals(env, "rc")){
            apiUrl = "https://updates.third-host.example/update/version/get.htm?";
        }else {
            apiUrl = TextUtils.equals(env, "https")?"https://updates.second-host.example/update/version/get.htm?":"https://updates.second-host.example/update/version/get.htm?";
        }
        getRequest(apiUrl, callback, "app_name", appName,"app_version", appVersion);
    }

    /**
     * Null description or urls are dropped; type and reasonId are primitives and always go.
     */
    public void addReport(final HttpCallback callback, final int type,final String targetKey,final int reasonId,final String description,final String urls){
        withServerTimeCallback(callback, new Consumer<String>() {
            @Override
            public void accept(String timestamp) throws Exception {
                final String apiUrl = apiHost + "api/report/add";
                postRequest(apiUrl, callback, "type", type, "targetKey", targetKey,"reasonId",reasonId,"description",description,"urls",urls, "_t", timestamp);
            }

        });
    }

    /**
     * uid and channelId are strings and are posted as given.
     */
    public void addBlock(final HttpCallback callback, final String uid,final String channelId){
        withServerTimeCallback(callback, new Consumer<String>() {
            @Override
            public void accept(String timestamp) throws Exception {
                final String apiUrl = apiHost + "api/block/add";
                postRequest(apiUrl, callback, "uid", uid, "channelId", channelId, "_t", timestamp);
            }

        });
    }

    /**
     * POST of the four primitive values plus _t, so each of them is always present.
     */
    public void wantMeet(final HttpCallback callback, final long wantUid,final long timelineId, final int fromSource, final long recommendId){
        withServerTimeCallback(callback, new Consumer<String>() {
            @Override
            public void accept(String timestamp) throws Exception {
                final String apiUrl = apiHost + "api/meet/want";
                postRequest(apiUrl, callback, "wantUid", wantUid, "timelineId", timelineId, "fromSource", fromSource, "recommendId", recommendId, "_t", timestamp);
            }

        });
    }

    /**
     * GET of type and _t.
     */
    public void getUploadRecommend(final HttpCallback callback, final int type){
        withServerTimeCallback(callback, new Consumer<String>() {
            @Override
            public void accept(String timestamp) throws Exception {
                final String apiUrl = apiHost + "api/classification/recommend";
                getRequest(apiUrl, callback, "type", type, "_t", timestamp);
            }

        });
    }

    /**
     * GET of type, name and _t; a null name is left out.
     */
    public void guessSearch(final HttpCallback callback, final int type, final String name){
        withServerTimeCallback(callback, new Consumer<String>() {
            @Override
            public void accept(String timestamp) throws Exception {
                final String apiUrl = apiHost + "api/classification/guess";
                getRequest(apiUrl, callback, "type", type, "name", name, "_t", timestamp);
            }

        });
    }

    /**
     * A null name or breakpoint is left out of the query.
     */
    public void searchMovie(final HttpCallback callback, final int type, final String name,  final String breakpoint){
        withServerTimeCallback(callback, new Consumer<String>() {
            @Override
            public void accept(String timestamp) throws Exception {
                final String apiUrl = apiHost + "api/classification/query";
                getRequest(apiUrl, callback, "type", type, "name", name, "breakpoint", breakpoint, "_t", timestamp);
            }

        });
    }

    /**
     * GET of uid, the id string and _t.
     */
    public void listTimeline(final HttpCallback callback, final long uid, final String timelineIds){
        withServerTimeCallback(callback, new Consumer<String>() {
            @Override
            public void accept(String timestamp) throws Exception {
                final String apiUrl = apiHost + "api/timeline/list";
                getRequest(apiUrl, callback, "uid", uid, "timelineIds", timelineIds, "_t", timestamp);
            }

        });
    }

    /**
     * Passes fromPath 0 and null for every later argument, so apart from location coordinates only
     * the first fields, fromPath, _v and _t reach the form.
     */
    public void publishTimelineShort(final HttpCallback callback, final int type, final String content,final Integer topic,final String url,final String target,final String location){
        publishTimeline(callback,type,content,topic,url,target,location,null,0,null,null,null,null,null,null,null,null,null,null,null,null);
    }

    /**
     * Leaves all video fields null, which drops their pairs.
     */
    public void publishTimelineMedium(final HttpCallback callback, final int type, final String content,final Integer topic,final String url,final String target,final String location,
                                      final String imageMeta,final int fromPath,final String songId,final String songName,final String singer,
                                      final String linkUrl, final String imageUrl, final Boolean isVip){
        publishTimeline(callback,type,content,topic,url,target,location,imageMeta,fromPath,songId,songName,singer,linkUrl,imageUrl,isVip,null,null,null,null,null,null);
    }

    /**
     * Fixes type 8 with url and target null and fills the video fields.
     */
    public void publishVideoTimeline(final HttpCallback callback, final String content,final Integer topic,final String location,final String thumUrl,final String videoUrl,final Integer width,final Integer height,final Double size,final Integer time){
        publishTimeline(callback,8,content,topic,null,null,location,null,0,
                null,null,null,null,null,null,thumUrl,videoUrl,width,height,size,time);
    }

    /**
     * Reads the current location when the time arrives. Coordinates are sent only if a location
     * exists with error code 0; otherwise the three pairs are null and dropped. Null Integer,
     * Double or Boolean arguments drop their pairs, while topic -1 or fromPath 0 are still sent.
     */
    public void publishTimeline(final HttpCallback callback, final int type, final String content,final Integer topic,final String url,final String target,final String location,
                                final String imageMeta,final int fromPath,final String songId,final String songName,final String singer,
                                final String linkUrl, final String imageUrl, final Boolean isVip,
                                final String thumUrl,final String videoUrl,final Integer width,final Integer height,final Double size,final Integer time){
        withServerTimeCallback(callback, new Consumer<String>() {
            @Override
            public void accept(String timestamp) throws Exception {
                final String apiUrl = apiHost + "api/timeline/publish";
                String latitude = null;
                String longitude = null;
                String altitube = null;
                AMapLocation aMapLocation = LocationHelper.getInstance().getLocation();
                if(aMapLocation != null && aMapLocation.getErrorCode() == 0){
                    latitude = String.valueOf(aMapLocation.getLatitude());
                    longitude = String.valueOf(aMapLocation.getLongitude());
                    altitube = String.valueOf(aMapLocation.getAltitude());
                }
                // type 8 is a video post, whose "url" is the thumbnail
                postRequest(apiUrl, callback, "content", content, "type", type, "topicId",topic,"url",
                        (type== 8? thumUrl : url),
                        "target",target,"location",location,"imageMeta",imageMeta,"fromPath",fromPath,"latitude", latitude, "longitude",longitude,"altitude",altitube,"songId", songId,
                        "songName", songName, "singer", singer, "linkUrl", linkUrl, "imageUrl", imageUrl, "isVip", isVip,"videoUrl",videoUrl,"videoWidth",width,"videoHeight",height,"videoSize",size,"videoLength",time,
                        "_v", 2, "_t", timestamp);
            }

        });

    }

    /**
     * The song arguments are posted under the keys image, title, singer, source, songId and isVip.
     * Any null boxed argument is left out.
     */
    public void sendChat(final HttpCallback callback, final int type, final String uid, final String content, final Long duration,final Integer isOrigin,
                         final Double imageScale, final String coverPic, final Integer videoWidth, final Integer videoHeight,
                         final String songUrl, final String songName, final String singerName,
                         final Integer songDuration, final String songId, final Boolean isSongVip){
        withServerTimeCallback(callback, new Consumer<String>() {
            @Override
            public void accept(String timestamp) throws Exception {
                final String apiUrl = apiHost + "api/chat";
                postRequest(apiUrl, callback, "type", type, "uid",uid,"content",content,
                        "duration", duration,"imageScale", imageScale,"isOrigin",isOrigin,"coverPic", coverPic,"videoWidth",videoWidth,"videoHeight",videoHeight,
                        "image", songUrl, "title", songName, "singer", singerName, "source", songDuration, "songId", songId, "isVip", isSongVip, "_t", timestamp);
            }

        });


    }

    /**
     * Passes topic -1, so topicId=-1 is always in the form.
     */
    public void publishSimpleTimeline(final HttpCallback callback, final int type, final String content,final String url,final String imageMeta){
        publishTimelineMedium(callback,type,content,-1,url,null,null,imageMeta,0,null,null,null,null,null,null);
    }

    /**
     * breakpoint is an int here and goes as its decimal string.
     */
    public void getMusicNext(final int themeId, final int breakpoint, final HttpCallback callback){
        withServerTimeCallback(callback, new Consumer<String>() {
            @Override
            public void accept(String timestamp) throws Exception {
                final String apiUrl = apiHost + "api/theme/music/next";
                getRequest(apiUrl, callback,"themeId", themeId, "breakpoint", breakpoint, "_t", timestamp);
            }

        });
    }

    /**
     * content may be null, in which case only the ids, fromSource and _t are posted.
     */
    public void hitOnTimeline(final HttpCallback callback, final long timelineId, final int fromSource, final long recommendId, final String content){
        withServerTimeCallback(callback, new Consumer<String>() {
            @Override
            public void accept(String timestamp) throws Exception {
                final String apiUrl = apiHost + "api/timeline/hitOn";
                postRequest(apiUrl, callback, "timelineId", timelineId, "fromSource", fromSource, "recommendId", recommendId, "content", content, "_t", timestamp);
            }

        });
    }

    /**
     * Two times go out: the caller's timestamp as "timestamp" and the server-time estimate as
     * "_t".
     */
    public void listChat(final HttpCallback callback, final long uid, final long timestamp){
        withServerTimeCallback(callback, new Consumer<String>() {
            @Override
            public void accept(String time) throws Exception {
                final String apiUrl = apiHost + "api/chat/list";
                getRequest(apiUrl, callback,"uid", uid, "timestamp", timestamp, "_t", time);
            }

        });
    }

    /**
     * No callback: failures of the time fetch or of the request are not reported.
     */
    public void wantAgain(final String channelId, final long wantUid){
        withServerTimeCallback(null, new Consumer<String>() {
            @Override
            public void accept(String timestamp) throws Exception {
                final String apiUrl = apiHost + "api/meet/want/again?";
                postRequest(apiUrl, null, "channelId", channelId, "wantUid", wantUid, "_t", timestamp);
            }

        });
    }

    /**
     * GET of timelineId and _t.
     */
    public void getTimelineInfo(final HttpCallback callback, final long timelineId){
        withServerTimeCallback(callback, new Consumer<String>() {
            @Override
            public void accept(String timestamp) throws Exception {
                final String apiUrl = apiHost + "api/timeline/info?";
                getRequest(apiUrl, callback, "timelineId", timelineId, "_t", timestamp);
            }

        });

    }

    /**
     * GET of content and _t.
     */
    public void associateClassification(final HttpCallback callback, final String content){
        withServerTimeCallback(callback, new Consumer<String>() {
            @Override
            public void accept(String timestamp) throws Exception {
                final String apiUrl = apiHost + "api/classification/associate";
                getRequest(apiUrl, callback, "content", content, "_t", timestamp);
            }

        });

    }
    /**
     * GET of timelineId, breakpoint, pageSize and _t.
     */
    public void listHitOn(final long timelineId,final String breakpoint,  final int pageSize, final HttpCallback callback){
        withServerTimeCallback(callback, new Consumer<String>() {
            @Override
            public void accept(String timestamp) throws Exception {
                final String apiUrl = apiHost +"api/timeline/hitOnList";
                getRequest(apiUrl, callback,"timelineId", timelineId, "breakpoint",breakpoint,"pageSize", pageSize, "_t", timestamp);

            }

        });
    }

    /**
     * A negative uid leaves uid out of the query; otherwise it is sent between type and
     * breakpoint.
     */
    public void listAggregationCategory(final int type, final long uid, final String breakpoint,final int pageSize, final HttpCallback callback){
        final String apiUrl = apiHost +"api/timeline/aggregation/category-list";
        if (uid < 0){
            withServerTimeCallback(callback, new Consumer<String>() {
                @Override
                public void accept(String timestamp) throws Exception {

                    getRequest(apiUrl, callback,"type", type, "breakpoint",breakpoint,"pageSize", pageSize, "_t", timestamp);
                }

            });

        }else{
            withServerTimeCallback(callback, new Consumer<String>() {
                @Override
                public void accept(String timestamp) throws Exception {

                    getRequest(apiUrl,callback,"type", type,"uid",uid,"breakpoint",breakpoint,"pageSize", pageSize, "_t", timestamp);
                }

            });
        }
    }

    /**
     * location is sent under the key "target". The GET waits for the time estimate but carries no
     * _t.
     */
    public void listAggregation(final long timelineId, final int type, final String location, final int musicSource, final String breakpoint,  final int pageSize, final HttpCallback callback){
        withServerTimeCallback(callback, new Consumer<String>() {
            @Override
            public void accept(String timestamp) throws Exception {
                final String apiUrl = apiHost +"api/timeline/aggregation/list";
                getRequest(apiUrl, callback,"timelineId", timelineId, "type", type, "musicSource", musicSource, "target",location,"breakpoint",breakpoint,"pageSize", pageSize);
            }

        });

    }

    /**
     * Same endpoint as listAggregation, filtered by location under its own key.
     */
    public void listAggregationLocation(final String location,final String breakpoint,final int pageSize, final HttpCallback callback){
        withServerTimeCallback(callback, new Consumer<String>() {
            @Override
            public void accept(String timestamp) throws Exception {
                final String apiUrl = apiHost +"api/timeline/aggregation/list";
                getRequest(apiUrl, callback,"location", location, "breakpoint",breakpoint,"pageSize", pageSize);
            }

        });

    }

    /**
     * Same endpoint, filtered by topicId.
     */
    public void listAggregationTopic(final int topicId,final String breakpoint,final int pageSize, final HttpCallback callback){
        withServerTimeCallback(callback, new Consumer<String>() {
            @Override
            public void accept(String timestamp) throws Exception {
                final String apiUrl = apiHost +"api/timeline/aggregation/list";
                getRequest(apiUrl, callback,"topicId", topicId, "breakpoint",breakpoint,"pageSize", pageSize);
            }

        });

    }

    /**
     * isGreat is sent as "true" or "false".
     */
    public void feedbackRecommend(final long id,  final boolean isGreat, final HttpCallback callback) {
        withServerTimeCallback(callback, new Consumer<String>() {
            @Override
            public void accept(String timestamp) throws Exception {
                final String apiUrl = apiHost + "api/timeline/recommend/feedback";
                postRequest(apiUrl, callback, "id", id, "isGreat", isGreat, "_t", timestamp);
            }

        });

    }

    /**
     * POST of three ids and _t.
     */
    public void viewTimeline(final long timelineId, final long uid, final long recommendId, final HttpCallback callback) {
        withServerTimeCallback(callback, new Consumer<String>() {
            @Override
            public void accept(String timestamp) throws Exception {
                final String apiUrl = apiHost + "api/timeline/view";
                postRequest(apiUrl, callback, "timelineId", timelineId, "uid", uid, "recommendId", recommendId, "_t", timestamp);
            }

        });

    }

    /**
     * GET without _t.
     */
    public void listNewsPage(final long subjectId, final int pageSize,final String breakpoint, final HttpCallback callback) {
        withServerTimeCallback(callback, new Consumer<String>() {
            @Override
            public void accept(String timestamp) throws Exception {
                final String apiUrl = apiHost + "api/news/page";
                getRequest(apiUrl, callback, "subjectId", subjectId, "pageSize", pageSize, "breakpoint", breakpoint);
            }

        });
    }

    /**
     * GET of subjectId, roomId, breakpoint and _t.
     */
    public void listPublicTop(final long subjectId, final long roomId,final String breakpoint, final HttpCallback callback){
        withServerTimeCallback(callback, new Consumer<String>() {
            @Override
            public void accept(String timestamp) throws Exception {
                final String apiUrl = apiHost + "api/public-message/top";
                getRequest(apiUrl, callback, "subjectId", subjectId, "roomId", roomId, "breakpoint", breakpoint, "_t", timestamp);
            }

        });

    }

    /**
     * The uid argument is sent as fromUid, with abilityLevel fixed at 2 and _v at 1.
     */
    public void joinRoom(final long subjectId,final String roomId,final String uid,final int type, final HttpCallback callback){
        withServerTimeCallback(callback, new Consumer<String>() {
            @Override
            public void accept(String timestamp) throws Exception {
                final String apiUrl = apiHost + "api/room/join";
                postRequest(apiUrl, callback, "subjectId", subjectId, "roomId", roomId, "type", type,"fromUid",uid, "abilityLevel", 2, "_v", 1, "_t", timestamp);
            }

        });


    }

    /**
     * GET of uid and _t.
     */
    public void getPermissionInfo(final long uid, final HttpCallback callback){
        withServerTimeCallback(callback, new Consumer<String>() {
            @Override
            public void accept(String timestamp) throws Exception {
                final String apiUrl = apiHost + "api/timeline/permission/info";
                getRequest(apiUrl, callback, "uid", uid, "_t", timestamp);
            }

        });

    }

    /**
     * POST of uid, type, operate and _t.
     */
    public void setPermission(final long uid, final int type, final int operate, final HttpCallback callback){
        withServerTimeCallback(callback, new Consumer<String>() {
            @Override
            public void accept(String timestamp) throws Exception {
                final String apiUrl = apiHost + "api/timeline/permission/setUp";
                postRequest(apiUrl, callback, "uid", uid, "type", type, "operate", operate, "_t", timestamp);
            }

        });


    }

    /**
     * POST of roomId, uid and _t.
     */
    public void shutUpRoom(final long roomId,final long uid, final HttpCallback callback){
        withServerTimeCallback(callback, new Consumer<String>() {
            @Override
            public void accept(String timestamp) throws Exception {
                final String apiUrl = apiHost + "api/room/shut-up";
                postRequest(apiUrl, callback, "roomId", roomId, "uid", uid, "_t", timestamp);
            }

        });


    }

    /**
     * The music id is sent under the key songId.
     */
    public void getMusicPlayUrl(final int source,final String musicId, final HttpCallback callback){
        withServerTimeCallback(callback, new Consumer<String>() {
            @Override
            public void accept(String timestamp) throws Exception {
                final String apiUrl = apiHost + "api/timeline/link/getMusicPlayUrl";
                getRequest(apiUrl, callback, "source", source, "songId", musicId, "_t", timestamp);
            }

        });
    }

    /**
     * The uid argument is posted as toUid.
     */
    public void callVoice(final long uid, final HttpCallback callback){
        final String apiUrl = apiHost + "api/voice-chat/call";
        withServerTimeCallback(callback, new Consumer<String>() {
            @Override
            public void accept(String timestamp) throws Exception {
                postRequest(apiUrl, callback, "toUid", uid, "_t", timestamp);
            }

        });
    }

    /**
     * POST of channelId and _t.
     */
    public void hangUpVoice(final String channelId, final HttpCallback callback){
        final String apiUrl = apiHost + "api/voice-chat/hang-up";
        withServerTimeCallback(callback, new Consumer<String>() {
            @Override
            public void accept(String timestamp) throws Exception {
                postRequest(apiUrl, callback, "channelId", channelId, "_t", timestamp);
            }

        });
    }

    /**
     * POST of channelId and _t.
     */
    public void cancelVoice(final String channelId, final HttpCallback callback){
        final String apiUrl = apiHost + "api/voice-chat/cancel";
        withServerTimeCallback(callback, new Consumer<String>() {
            @Override
            public void accept(String timestamp) throws Exception {
                postRequest(apiUrl, callback, "channelId", channelId, "_t", timestamp);
            }

        });
    }

    /**
     * POST of channelId and _t.
     */
    public void answerVoice(final String channelId, final HttpCallback callback){
        final String apiUrl = apiHost + "api/voice-chat/answer";
        withServerTimeCallback(callback, new Consumer<String>() {
            @Override
            public void accept(String timestamp) throws Exception {
                postRequest(apiUrl, callback, "channelId", channelId, "_t", timestamp);
            }

        });
    }


    /**
     * No callback, and no _t is sent.
     */
    public void getMicChannel(String channelId){
        final String apiUrl =  apiHost + "api/heart/mic";
        getRequest(apiUrl,null,"channelId",channelId);
    }

    /**
     * Boolean objects: a null leaves that setting out of the form.
     */
    public void setPrivacySettings(final Boolean enableMic, final Boolean enableResonance, final HttpCallback callback) {
        final String apiUrl = apiHost + "api/privacy-settings/settings";
        withServerTimeCallback(callback, new Consumer<String>() {
            @Override
            public void accept(String timestamp) throws Exception {
                postRequest(apiUrl, callback, "enableMic", enableMic, "enableResonance", enableResonance, "_t", timestamp);
            }

        });
    }


}
