/*
 * Builds the HTTP stack the server calls go through: an OkHttp client with 60-second timeouts, two
 * application interceptors and a body-level logger, wrapped in Retrofit with scalar and Gson
 * converters and an RxJava2 call adapter to produce the HospitalApi service. A request first
 * passes the host-switching interceptor and then interceptRequest. interceptRequest appends
 * client, version, noncestr and timestamp fields to POST forms and GET queries, and adds a sign
 * header plus device headers. The network-level logger runs after both, so it records the final
 * signed request. The two subscribe helpers run an observable on the io scheduler and deliver its
 * events on the Android main thread.
 */
package app.clinic.net;

import android.text.TextUtils;
import android.util.Log;

import app.AppConfig;
import app.api.HospitalApi;
import app.util.CommonUtils;
import app.util.DeviceUtils;

import com.dalveren.hxhapp.MyApplication;
import com.dalveren.hxhapp.base.BaseResult;

import io.reactivex.Observable;
import io.reactivex.Observer;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.FormBody;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class ApiClient {

    /**
     * Resolved once at class load: an explicit AppConfig.serverUrl wins, otherwise the production
     * flag picks one of two fixed hosts; Retrofit, momApiUrl and fileUrl all build on it.
     */
    public static final String baseUrl = AppConfig.serverUrl != null ? AppConfig.serverUrl : AppConfig.isProduction ?
            "https://api.hospital.example/" :
            "http://192.168.1.128:8686/";
    /**
     * Same precedence as baseUrl; the url_name interceptor uses only its scheme, host and port, so
     * a path here is ignored.
     */
    public static final String momUrl = AppConfig.momServerUrl != null ? AppConfig.momServerUrl : AppConfig.isProduction ? "https://www.hospital.example:8686/" : "http://192.168.1.244:8686/";
    public static final String momApiUrl = baseUrl + "portal-mom/";
    public static final String fileUrl = baseUrl + "file";

    // Kotlin callers read this field directly (ApiClient.instance), so it is set when the class loads.
    public static volatile ApiClient instance = new ApiClient();

    public HospitalApi apiService;

    /**
     * Kept after construction with this client, the converters and the base URL, so more service
     * interfaces can be created that share the same interceptors.
     */
    public Retrofit.Builder retrofitBuilder;

    /**
     * The field is assigned at class load, so the locked branch only runs if something set it to
     * null; the second check inside the lock stops two threads from both creating a client.
     */
    public static ApiClient getInstance() {
        if (instance == null) {
            synchronized (ApiClient.class) {
                if (instance == null) {
                    instance = new ApiClient();
                }
            }
        }
        return instance;
    }

    public ApiClient() {
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        httpClient.connectTimeout(60, TimeUnit.SECONDS);
        httpClient.readTimeout(60, TimeUnit.SECONDS);
        httpClient.writeTimeout(60, TimeUnit.SECONDS);
        okhttp3.logging.HttpLoggingInterceptor logging = new okhttp3.logging.HttpLoggingInterceptor(new MessageLogger());
        logging.setLevel(okhttp3.logging.HttpLoggingInterceptor.Level.BODY);
        // As a network interceptor it logs the request as actually sent, after the application
        // interceptors below have added the sign and device headers.
        httpClient.addNetworkInterceptor(logging);
        // Requests carrying a "url_name" header of "mom" are redirected to the mom host
        httpClient.addInterceptor((Interceptor.Chain chain) -> {
            Request oldRequest = chain.request();
            Request.Builder newBuilder = oldRequest.newBuilder();
            List<String> url_name = oldRequest.headers("url_name");
            if (null != url_name && url_name.size() > 0) {
                // The marker header is stripped for every value, so the server never sees it.
                newBuilder.removeHeader("url_name");
                String urlName = url_name.get(0);
                HttpUrl baseUrl = oldRequest.url();
                HttpUrl newBaseUrl;
                if ("mom".equals(urlName)) {
                    newBaseUrl = HttpUrl.get(momUrl);
                } else {
                    newBaseUrl = baseUrl;
                }
                // Keeps path and query and swaps only scheme, host and port: a call to baseUrl +
                // "a/b?x=1" marked mom goes to momUrl's host and port with "/a/b?x=1". Any other
                // value leaves the URL unchanged.
                HttpUrl newFullUrl = baseUrl.newBuilder()
                        .scheme(newBaseUrl.scheme())
                        .host(newBaseUrl.host())
                        .port(newBaseUrl.port())
                        .build();
                return chain.proceed(newBuilder.url(newFullUrl).build());

            }
            return chain.proceed(oldRequest);
        });
        // Application interceptors run in the order added, so signing sees the URL after the host
        // switch.
        httpClient.addInterceptor(chain -> interceptRequest(chain));
        retrofitBuilder = new Retrofit.Builder()
                .client(httpClient.build())
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .baseUrl(getBaseUrl());

        apiService = retrofitBuilder.build().create(HospitalApi.class);

    }

    /**
     * Chooses the work by HTTP method: a POST with a FormBody gets merged common fields, a sign
     * header and device headers; a GET goes through addCommonParams; other POST bodies and other
     * methods proceed unchanged. Each branch then optionally logs the response.
     */
    private Response interceptRequest(Interceptor.Chain chain) throws IOException {
        Response response;
        Request oldRequest = chain.request();
        String httpMethod = oldRequest.method();
        ArrayList<String> paramNames = new ArrayList<>();
        long requestTime = System.nanoTime();
        Request.Builder newBuilder;
        if (TextUtils.equals(httpMethod, "POST")) {
            RequestBody requestBody = oldRequest.body();
            long bodyTime = System.nanoTime();
            if (requestBody instanceof FormBody) {
                FormBody.Builder oldFormBuilder = new FormBody.Builder();
                oldFormBuilder.add("client", "android");
                oldFormBuilder.add("version", "1.0.6");
                oldFormBuilder.add("noncestr", UUID.randomUUID().toString());
                oldFormBuilder.add("timestamp", "" + System.currentTimeMillis());
                newBuilder = oldRequest.newBuilder();
                FormBody newRequestBody = oldFormBuilder.build();
                String oldRequestBody = requestBodyToString(oldRequest.body());
                // Joins the encoded forms, e.g. "a=1&b=2" becomes
                // "a=1&b=2&client=android&version=…&noncestr=…&timestamp=…"; an empty caller form
                // gives no leading "&".
                String body = oldRequestBody + (oldRequestBody.length() > 0 ? "&" : "") + requestBodyToString(newRequestBody);
                String[] split = body.split("&");

                for (int i = 0; i < split.length; i++) {
                    // Only pairs with a non-empty value are signed: "a=" splits into one part and
                    // is skipped, though it stays in the body. Each kept pair is passed with a
                    // trailing "&", still URL-encoded.
                    if (split[i].split("=").length > 1) {
                        paramNames.add(split[i] + "&");
                    }
                }
                newBuilder.post(RequestBody.create(MediaType.parse("application/x-www-form-urlencoded;charset=UTF-8"), body));
                newBuilder.addHeader("sign", CommonUtils.generateSign(paramNames));
                String deviceId = DeviceUtils.getDeviceId(MyApplication.instance);
                String model = DeviceUtils.getDeviceModel();
                newBuilder.addHeader("uuid", deviceId);
                newBuilder.addHeader("devName", model);
                newBuilder.addHeader("system", "android");
                newBuilder.addHeader("systemVersion", DeviceUtils.getSystemVersion());
            } else {
                newBuilder = oldRequest.newBuilder();
            }
            response = chain.proceed(newBuilder.build());
            long receivedMs = System.nanoTime();
            // peekBody copies up to 1 MiB without consuming the response, so the converters
            // downstream can still read the full body.
            String json = response.peekBody(1024 * 1024).string();
            if (AppConfig.logEnabled) {
                // Times are nanosecond differences divided by 1e6, e.g. 12,345,678 ns logs as
                // 12.3ms; the second figure counts from bodyTime, taken just before the form was
                // rebuilt.
                Log.e("ApiLog", String.format("接收响应: [%s] %n返回json:【%s】 %.1fms%n%s  加入时间到相应时间差%.1fms%n", response.request()
                        .url(), json,
                        (receivedMs - requestTime) / 1e6d,
                        response.headers(), (receivedMs - bodyTime) / 1e6d));
            }

        } else if (TextUtils.equals(httpMethod, "GET")) {
            Request newRequest = addCommonParams(oldRequest);
            response = chain.proceed(newRequest);
            long receivedMs = System.nanoTime();
            if (AppConfig.logEnabled) {
                String json = response.peekBody(1024 * 1024).string();
                Log.e("ApiLog", String.format("接收响应: [%s] %n返回json:【%s】 %.1fms%n%s", response.request()
                        .url(),
                        json,
                        (receivedMs - requestTime) / 1e6d,
                        response.headers()));
            }
        } else {
            response = chain.proceed(oldRequest);
            long receivedMs = System.nanoTime();
            if (AppConfig.logEnabled) {
                String json = response.peekBody(1024 * 1024).string();
                Log.e("ApiLog", String.format("接收响应: [%s] %n返回json:【%s】 %.1fms%n%s", response.request()
                                .url(),
                        json,
                        (receivedMs - requestTime) / 1e6d,
                        response.headers()));
            }
        }
        return
                response;
    }

    /**
     * Writes the body into an okio buffer and decodes it as UTF-8; a FormBody writes its fields
     * already URL-encoded. A null body gives an empty string, and an IOException returns a fixed
     * text instead of propagating.
     */
    public static String requestBodyToString(RequestBody requestBody) {
        try {
            okio.Buffer buffer = new okio.Buffer();
            if (requestBody != null) {
                requestBody.writeTo(buffer);
            } else {
                return "";
            }
            return buffer.readUtf8();
        } catch (IOException e) {
            return "did not work";
        }
    }

    /**
     * Adds the four common fields as query parameters, signs each resulting pair that has a value,
     * and copies method and body unchanged. HttpUrl.query() gives the decoded text, so these pairs
     * are signed in decoded form.
     */
    public final Request addCommonParams(Request oldRequest) {
        HttpUrl newUrl = oldRequest.url()
                .newBuilder()
                .addQueryParameter("client", "android")
                .addQueryParameter("timestamp", "" + System.currentTimeMillis())
                .addQueryParameter("noncestr", UUID.randomUUID().toString())
                .addQueryParameter("version", "1.0.6")
                .build();
        ArrayList<String> paramNames = new ArrayList<>();
        String[] split = new String[]{};
        if (newUrl.query() != null) {
            split = newUrl.query().split("&");
        }
        for (int i = 0; i < split.length; i++) {
            if (split[i].split("=").length > 1) {
                paramNames.add(split[i] + "&");
            }
        }
        Request.Builder newBuilder = oldRequest.newBuilder();
        newBuilder.method(oldRequest.method(), oldRequest.body());
        newBuilder.url(newUrl);
        newBuilder.addHeader("sign", CommonUtils.generateSign(paramNames));
        String deviceId = DeviceUtils.getDeviceId(MyApplication.instance);
        String model = DeviceUtils.getDeviceModel();
        newBuilder.addHeader("uuid", deviceId);
        newBuilder.addHeader("devName", model);
        newBuilder.addHeader("system", "android");
        newBuilder.addHeader("systemVersion", DeviceUtils.getSystemVersion());
        return newBuilder.build();
    }

    /**
     * Subscription and disposal run on the io scheduler, and the subscriber's callbacks arrive on
     * the main thread, so it may touch views.
     */
    public void subscribeSimple(Observable ob, Observer subscriber) {
        ob.subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .unsubscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * nextFun is attached before observeOn, so it runs on the io thread for each item before the
     * subscriber sees that item on the main thread.
     */
    public <T> void subscribeWithResult(Observable ob, Observer subscriber, io.reactivex.functions.Consumer<BaseResult<T>> nextFun) {
        ob.doOnNext(nextFun)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .unsubscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }


    public String getBaseUrl() {
        return baseUrl;
    }

    public HospitalApi getApiService() {
        return apiService;
    }
}
