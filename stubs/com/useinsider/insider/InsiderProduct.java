/*
 * Stand-in for the Insider SDK's InsiderProduct (com.useinsider:insider, which no registry serves):
 * the product that a detail-page visit reports; it keeps the values the app sets.
 */
package com.useinsider.insider;

import java.util.HashMap;
import java.util.Map;

public class InsiderProduct {

    private final String productId;
    private final String name;
    private String[] taxonomy;
    private final String imageUrl;
    private double salePrice;
    private String currency;
    private int quantity;
    private final Map<String, Object> customAttributes = new HashMap<>();

    InsiderProduct(String productId, String name, String[] taxonomy, String imageUrl, double price, String currency) {
        this.productId = productId;
        this.name = name;
        this.taxonomy = taxonomy;
        this.imageUrl = imageUrl;
        this.salePrice = price;
        this.currency = currency;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setSalePrice(double salePrice) {
        this.salePrice = salePrice;
    }

    public void setTaxonomy(String[] taxonomy) {
        this.taxonomy = taxonomy;
    }

    public void setCustomAttributeWithString(String key, String value) {
        customAttributes.put(key, value);
    }

    public void setCustomAttributeWithArray(String key, String[] values) {
        customAttributes.put(key, values);
    }
}
