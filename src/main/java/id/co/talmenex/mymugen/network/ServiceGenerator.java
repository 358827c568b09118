package id.co.talmenex.mymugen.network;

import id.co.talmenex.mymugen.utility.api.Constanta;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

/**
 * Builds the Retrofit services on Constanta.BASE_URL. The JVM system property BASE_URL_PROPERTY,
 * when set, points the app at another server instead, such as the stub backend on this machine.
 */
public class ServiceGenerator {
    public static final String BASE_URL_PROPERTY = "mymugen.base_url";

    public static <S> S createService(Class<S> serviceClass) {
        return new Retrofit.Builder()
                .baseUrl(System.getProperty(BASE_URL_PROPERTY, Constanta.BASE_URL))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build()
                .create(serviceClass);
    }
}
