/*
 * Activity-level component whose builder must receive an asset ID before build().
 */
package au.com.fenlelix.ottplayersdk.di;


@ActivityScope
public interface ActivityComponent {

    interface Builder {
        Builder assetID(String assetId);

        ActivityComponent build();
    }

}
