/*
 * A singleton FlavourConfiguration that adds no behaviour of its own: each method forwards to the
 * interface's DefaultImpls helper and passes this as the receiver, so the default bodies run
 * against this instance.
 */
package au.com.fenlelix.network;

import android.content.Context;

import com.squareup.okhttp.OkHttpClient;


public final class FlavourConfigurationImpl implements FlavourConfiguration {

    public final static FlavourConfigurationImpl INSTANCE = new FlavourConfigurationImpl();

    private FlavourConfigurationImpl() {
    }

    /**
     * Takes an OkHttp 2 client, not a builder like the method below, so the default body works on
     * an already built client.
     */
    @Override
    public void configureAuthOkHttpBuilder(OkHttpClient client, Context context,
                                           NetworkSettings networkSettings) {
        FlavourConfiguration.DefaultImpls.configureAuthOkHttpBuilder(this, client, context, networkSettings);
    }

    @Override
    public void configureOkHttpBuilder(okhttp3.OkHttpClient.Builder builder, Context context,
                                       NetworkSettings networkSettings) {
        // Passing this lets the default body call back into other interface methods on this
        // instance.
        FlavourConfiguration.DefaultImpls.configureOkHttpBuilder(this, builder, context, networkSettings);
    }
}
