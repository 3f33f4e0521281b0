/*
 * Offers a second way to create service interfaces: the same base URL choice as ApiClient, Gson
 * conversion only, and a plain OkHttp client without ApiClient's interceptors, so these calls
 * carry no common fields or sign header.
 */
package app.clinic.net;

import app.AppConfig;

import okhttp3.OkHttpClient;

import java.util.concurrent.Executors;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitFactory {
    public static final String baseUrl = AppConfig.serverUrl != null ? AppConfig.serverUrl : AppConfig.isProduction ? "https://api.hospital.example/" : "http://192.168.1.128:8686/";
    public static OkHttpClient.Builder okHttpBuilder =  new OkHttpClient.Builder();
    public static Retrofit.Builder retrofitBuilder = new Retrofit.Builder()
            .baseUrl(baseUrl)
            .callbackExecutor(Executors.newSingleThreadExecutor())
            .addConverterFactory(GsonConverterFactory.create());

    /**
     * 创建接口的实现类
     *
     * @param serviceClass 接口类文件
     * @param <S>          接口类型
     * @return 接口的实现类
     */
    public static <S> S createService(Class<S> serviceClass) {
        return retrofitBuilder
                .client(okHttpBuilder.build())
                .build()
                .create(serviceClass);
    }
}
