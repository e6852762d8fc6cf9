/*
 * Gives callers an asset ID string from whatever implements it.
 */
package au.com.fenlelix.ottplayersdk;

public interface IAssetIDProvider {

    String getAssetID();
}
