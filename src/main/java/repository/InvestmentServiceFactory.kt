package repository

import android.content.Context
import com.belsavik.mobilebenefits.ppdbp.R
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import java.lang.reflect.Type
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit

/**
 * Builds the InvestmentService on the consumer service address of the app's settings
 * (R.string.ConsumerServiceUri), reading and writing JSON with Moshi.
 */
object InvestmentServiceFactory {
    private val moshi: Moshi = Moshi.Builder().build()

    fun create(context: Context): InvestmentService {
        val baseUrl = context.getString(R.string.ConsumerServiceUri).let { if (it.endsWith("/")) it else "$it/" }
        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(OkHttpClient())
            .addConverterFactory(MoshiConverters(moshi))
            .build()
            .create(InvestmentService::class.java)
    }

    /**
     * Request bodies and responses as JSON through the Moshi adapter of their type; a String body is
     * sent as the JSON text it holds. The card provisioning service uses it too.
     */
    internal class MoshiConverters(private val moshi: Moshi) : Converter.Factory() {
        override fun responseBodyConverter(
            type: Type,
            annotations: Array<out Annotation>,
            retrofit: Retrofit
        ): Converter<ResponseBody, *> {
            val adapter: JsonAdapter<Any> = moshi.adapter(type)
            return Converter<ResponseBody, Any> { body -> body.use { adapter.fromJson(it.source()) } }
        }

        override fun requestBodyConverter(
            type: Type,
            parameterAnnotations: Array<out Annotation>,
            methodAnnotations: Array<out Annotation>,
            retrofit: Retrofit
        ): Converter<*, RequestBody> {
            val mediaType = "application/json; charset=utf-8".toMediaType()
            if (type == String::class.java) {
                return Converter<String, RequestBody> { json -> json.toRequestBody(mediaType) }
            }
            val adapter: JsonAdapter<Any> = moshi.adapter(type)
            return Converter<Any, RequestBody> { value -> adapter.toJson(value).toRequestBody(mediaType) }
        }
    }
}
