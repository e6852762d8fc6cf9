package au.com.fenlelix.ottplayersdk.di;

import e9.n_2;

@ActivityScope
@n_2
public interface ActivityComponent {

    @n_2
    interface Builder {
        /**
         * Required before build(). The builder rejects null here and an unset value at build().
         */
        Builder assetID(String assetId);

        ActivityComponent build();
    }

}
