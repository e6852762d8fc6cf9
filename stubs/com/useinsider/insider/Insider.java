/*
 * Stand-in for the Insider SDK's Insider (com.useinsider:insider, which no registry serves): a
 * marketing SDK, so a plain stand-in that keeps what the app sets.
 */
package com.useinsider.insider;

import android.app.Application;

public final class Insider {

    public static final Insider Instance = new Insider();

    private final InsiderUser currentUser = new InsiderUser();
    private Class<?> splashActivity;

    private Insider() {
    }

    public void init(Application application, String partnerName) {
    }

    public void setSplashActivity(Class<?> activity) {
        splashActivity = activity;
    }

    public InsiderUser getCurrentUser() {
        return currentUser;
    }

    public InsiderProduct createNewProduct(String productId, String name, String[] taxonomy, String imageUrl,
            double price, String currency) {
        return new InsiderProduct(productId, name, taxonomy, imageUrl, price, currency);
    }

    public void visitProductDetailPage(InsiderProduct product) {
    }
}
