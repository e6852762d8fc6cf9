/*
 * Declares a Retrofit call that posts a PlayRequest to a URL chosen by the caller and emits one
 * PlayResults through an RxJava Single. It also defines four stream content-type strings, held
 * both as interface constants and as Companion fields. Companion also exposes the four strings as
 * a list.
 */
package au.com.fenlelix.network.services;

import au.com.fenlelix.network.model.PlayRequest;
import au.com.fenlelix.network.model.PlayResults;

import io.reactivex.Single;

import kotlin.collections.CollectionsKt;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface PlayService {
    String CONTENT_TYPE_FMP4 = "hls-fmp4";
    String CONTENT_TYPE_TS = "hls-ts";
    String CONTENT_TYPE_SSAI_FMP4 = "ssai-hls-fmp4";
    String CONTENT_TYPE_SSAI_TS = "ssai-hls-ts";
    Companion COMPANION = Companion.$$INSTANCE;

    @Headers("metadata_url_key:playAsset")
    @POST
    Single<PlayResults> play(@Url String url, @Body PlayRequest request);

    final class Companion {

        public static final String CONTENT_TYPE_FMP4 = PlayService.CONTENT_TYPE_FMP4;
        public static final String CONTENT_TYPE_TS = PlayService.CONTENT_TYPE_TS;
        public static final String CONTENT_TYPE_SSAI_FMP4 = PlayService.CONTENT_TYPE_SSAI_FMP4;
        public static final String CONTENT_TYPE_SSAI_TS = PlayService.CONTENT_TYPE_SSAI_TS;
        static final Companion $$INSTANCE = new Companion();

        /**
         * The list holds fmp4, then ts, then the two SSAI variants. It is built once when
         * Companion loads and is shared by every caller.
         */
        private static final List<String> SUPPORTED_CONTENT_TYPES =
                CollectionsKt.listOf(new String[]{CONTENT_TYPE_FMP4, CONTENT_TYPE_TS, CONTENT_TYPE_SSAI_FMP4, CONTENT_TYPE_SSAI_TS});

        private Companion() {
        }

        public final List<String> getSUPPORTED_CONTENT_TYPES() {
            return SUPPORTED_CONTENT_TYPES;
        }
    }
}
