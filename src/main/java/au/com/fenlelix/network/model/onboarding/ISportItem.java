/*
 * Read-only view of an onboarding sport entry: names, icon and item type.
 */
package au.com.fenlelix.network.model.onboarding;

import annotations.Keep;

@Keep
public interface ISportItem {
    String getDisplayName();

    String getIcon();

    String getShortName();

    SportItemType getType();
}
