package app.clinic.net;

import android.text.TextUtils;
import android.util.Log;

import app.AppConfig;
import app.api.HospitalApi;
import app.util.CommonUtils;
import app.util.DeviceUtils;

import com.dalveren.hxhapp.MyApplication;
import com.dalveren.hxhapp.base.BaseResult;

import d.b.l;
import d.b.s;

import f.a0;
import f.b0;
import f.c0;
import f.e0;
import f.h0;
import f.i0;
import f.j0;
import f.x;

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

    public static final String baseUrl = AppConfig.isProduction ?
            "https://api.hospital.example/" :
            "http://192.168.1.128:8686/";
    public static final String momUrl = AppConfig.isProduction ? "http://www.hospital.example:8686/" : "http://192.168.1.244:8686/";
    public static final String momApiUrl = baseUrl + "portal-mom/";
    public static final String fileUrl = baseUrl + "file";

    public static volatile ApiClient instance;

    public HospitalApi apiService;

    public Retrofit.Builder retrofitBuilder;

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
        e0.b_2 httpClient = new e0.b_2();
        httpClient.d(60, TimeUnit.SECONDS);
        httpClient.h(60, TimeUnit.SECONDS);
        httpClient.j(60, TimeUnit.SECONDS);
        f.q0.a_2 logging = new f.q0.a_2(new MessageLogger());
        logging.c(f.q0.a_2.a_3.BODY);
        httpClient.b(logging);
        // Requests carrying a "url_name" header of "mom" are redirected to the mom host
        httpClient.a((b0.a_2 chain) -> {
            h0 oldRequest = chain.request();
            h0.a_2 newBuilder = oldRequest.h();
            List<String> url_name = oldRequest.d("url_name");
            if (null != url_name && url_name.size() > 0) {
                newBuilder.g("url_name");
                String urlName = url_name.get(0);
                a0 baseUrl = oldRequest.j();
                a0 newBaseUrl;
                if ("mom".equals(urlName)) {
                    newBaseUrl = a0.r(momUrl);
                } else {
                    newBaseUrl = baseUrl;
                }
                a0 newFullUrl = baseUrl.p()
                        .u(newBaseUrl.E())
                        .g(newBaseUrl.m())
                        .n(newBaseUrl.z())
                        .c();
                j0 response = chain.proceed(newBuilder.j(newFullUrl).b());
                return response;

            }
            return chain.proceed(oldRequest);
        });
        httpClient.a(chain -> interceptRequest(chain));
        retrofitBuilder = new Retrofit.Builder()
                .client(httpClient.c())
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .baseUrl(getBaseUrl());

        apiService = retrofitBuilder.build().create(HospitalApi.class);

    }

    private j0 interceptRequest(b0.a_2 chain) throws IOException {
        j0 response;
        h0 oldRequest = chain.request();
        String httpMethod = oldRequest.g();
        List<String> paramNames = new ArrayList<>();
        long requestTime = System.nanoTime();
        h0.a_2 newBuilder;
        if (TextUtils.equals(httpMethod, "POST")) {
            i0 requestBody = oldRequest.a();
            long bodyTime = System.nanoTime();
            if (requestBody instanceof x) {
                x.a_2 oldFormBuilder = new x.a_2();
                oldFormBuilder.a("client", "android");
                oldFormBuilder.a("version", "1.0.6");
                oldFormBuilder.a("noncestr", UUID.randomUUID().toString());
                oldFormBuilder.a("timestamp", "" + System.currentTimeMillis());
                newBuilder = oldRequest.h();
                x newRequestBody = oldFormBuilder.c();
                String oldRequestBody = requestBodyToString(oldRequest.a());
                String body = oldRequestBody + (oldRequestBody.length() > 0 ? "&" : "") + requestBodyToString(newRequestBody);
                String[] split = body.split("&");

                for (int i = 0; i < split.length; i++) {
                    if (split[i].split("=").length > 1) {
                        paramNames.add(split[i] + "&");
                    }
                }
                newBuilder.f(i0.create(c0.d("application/x-www-form-urlencoded;charset=UTF-8"), body));
                newBuilder.a("sign", CommonUtils.generateSign(paramNames));
                String deviceId = DeviceUtils.getDeviceId(MyApplication.instance);
                String model = DeviceUtils.getDeviceModel();
                newBuilder.a("uuid", deviceId);
                newBuilder.a("devName", model);
                newBuilder.a("system", "android");
                newBuilder.a("systemVersion", DeviceUtils.getSystemVersion());
            } else {
                newBuilder = oldRequest.h();
            }
            response = chain.proceed(newBuilder.b());
            long receivedMs = System.nanoTime();
            String json = response.v(1024 * 1024).string();
            if (AppConfig.logEnabled) {
                Log.e("ApiLog", String.format("接收响应: [%s] %n返回json:【%s】 %.1fms%n%s  加入时间到相应时间差%.1fms%n", response.z()
                        .j(), json,
                        (receivedMs - requestTime) / 1e6d,
                        response.q(), (receivedMs - bodyTime) / 1e6d));
            }

        } else if (TextUtils.equals(httpMethod, "GET")) {
            h0 newRequest = addCommonParams(oldRequest);
            response = chain.proceed(newRequest);
            long receivedMs = System.nanoTime();
            if (AppConfig.logEnabled) {
                String json = response.v(1024 * 1024).string();
                Log.e("ApiLog", String.format("接收响应: [%s] %n返回json:【%s】 %.1fms%n%s", response.z()
                        .j(),
                        json,
                        (receivedMs - requestTime) / 1e6d,
                        response.q()));
            }
        } else {
            response = chain.proceed(oldRequest);
            long receivedMs = System.nanoTime();
            if (AppConfig.logEnabled) {
                String json = response.v(1024 * 1024).string();
                Log.e("ApiLog", String.format("接收响应: [%s] %n返回json:【%s】 %.1fms%n%s", response.z()
                                .j(),
                        json,
                        (receivedMs - requestTime) / 1e6d,
                        response.q()));
            }
        }
        return
                response;
    }

    public static String requestBodyToString(i0 requestBody) {
        try {
            g.f_2 buffer = new g.f_2();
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

    public final h0 addCommonParams(h0 oldRequest) {
        a0 newUrl = oldRequest.j()
                .p()
                .w("client", "android")
                .w("timestamp", "" + System.currentTimeMillis())
                .w("noncestr", UUID.randomUUID().toString())
                .w("version", "1.0.6")
                .c();
        List<String> paramNames = new ArrayList<>();
        String[] split = new String[]{};
        if (newUrl.j() != null) {
            split = newUrl.j().split("&");
        }
        for (int i = 0; i < split.length; i++) {
            if (split[i].split("=").length > 1) {
                paramNames.add(split[i] + "&");
            }
        }
        h0.a_2 newBuilder = oldRequest.h();
        newBuilder.e(oldRequest.g(), oldRequest.a());
        newBuilder.j(newUrl);
        newBuilder.a("sign", CommonUtils.generateSign(paramNames));
        String deviceId = DeviceUtils.getDeviceId(MyApplication.instance);
        String model = DeviceUtils.getDeviceModel();
        newBuilder.a("uuid", deviceId);
        newBuilder.a("devName", model);
        newBuilder.a("system", "android");
        newBuilder.a("systemVersion", DeviceUtils.getSystemVersion());
        h0 newRequest = newBuilder.b();
        return newRequest;
    }

    public void subscribeSimple(l ob, s subscriber) {
        ob.subscribeOn(d.b.f0.a_2.b())
                .unsubscribeOn(d.b.f0.a_2.b())
                .observeOn(d.b.x.b.a_2.a())
                .subscribe(subscriber);
    }

    public <T> void subscribeWithResult(l ob, s subscriber, d.b.a0.f_2<BaseResult<T>> nextFun) {
        ob.doOnNext(nextFun)
                .subscribeOn(d.b.f0.a_2.b())
                .unsubscribeOn(d.b.f0.a_2.b())
                .observeOn(d.b.x.b.a_2.a())
                .subscribe(subscriber);
    }


    public String getBaseUrl() {
        return baseUrl;
    }

    public HospitalApi getApiService() {
        return apiService;
    }
}
