/*
 * Builds one lazily created Retrofit service that reads replies as raw strings, and sends form
 * posts and single-file multipart uploads through it. An OkHttp interceptor reads
 * CacheKey.getToken() on every request, so a token saved after login applies to later calls
 * without rebuilding the client. Both calls run the request on the IO scheduler and deliver the
 * result to the observer on the Android main thread.
 */
package com.lanviren.driver.netUtls

import com.lanviren.driver.R
import com.lanviren.driver.base.MyApplication
import com.lanviren.driver.utils.Cache.CacheKey
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Url
import java.io.File

/**
 * Form POSTs to the server_url setting, carrying the login token in the "token" header; replies
 * arrive on the main thread.
 */
class HttpManager private constructor() {
    companion object {
        val instance by lazy { HttpManager() }
    }

    interface Service {
        @FormUrlEncoded
        @POST
        fun post(@Url url: String, @FieldMap map: Map<String, @JvmSuppressWildcards Any>): Observable<String>

        @Multipart
        @POST
        fun upload(@Url url: String, @Part file: MultipartBody.Part): Observable<String>
    }

    /**
     * Retrofit requires the base url to end in "/", so the server_url resource must keep its
     * trailing slash; relative paths such as "upload" resolve against it, while an absolute url
     * passed to post, as FaceHttpManager does, replaces it.
     */
    val service: Service = Retrofit.Builder()
        .baseUrl(MyApplication.getInstance().getString(R.string.server_url))
        .client(OkHttpClient.Builder().addInterceptor { chain ->
            chain.proceed(chain.request().newBuilder().header("token", CacheKey.getToken()).build())
        }.build())
        .addConverterFactory(ScalarsConverterFactory.create())
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        .build()
        .create(Service::class.java)

    fun post(api: String, map: HashMap<String, Any>, observer: Observer<String>) =
        service.post(api, map).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer)

    /** Uploads a photo; the reply's data is the URL it is served at. */
    fun upload(file: File, observer: MyObserver) =
        service.upload("upload", MultipartBody.Part.createFormData("file", file.name,
            RequestBody.create(MediaType.parse("image/*"), file)))
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer)
}
