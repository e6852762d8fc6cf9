/*
 * Contract for menu entries, which expose only a title string.
 */
package au.com.fenlelix.network.model;

import annotations.Keep;

@Keep
public interface MenuItem {
    String getTitle();
}
