package com.zenvora.yxapp.net.interceptor;

import okhttp3.Interceptor;

/**
 * Base class for the app's OkHttp interceptors.
 */
public abstract class BaseInterceptor implements Interceptor {

}
