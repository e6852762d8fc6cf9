/*
 * Takes the fixture list from a FixtureSource, falling back to an empty list when the source or
 * its list is null.
 */
package app.model;

import au.com.belnebex.api.model.azure.Fixture;
import au.com.belnebex.components.home.ui.FixtureSource;

import java.util.ArrayList;
import java.util.List;

public class FixtureListHolder {

    public FixtureListHolder(FixtureSource model) {
        this.fixtures = new ArrayList<>();
        this.fixtures.clear();
        if( model!=null && model.getFixtures()!=null)
        this.fixtures = model.getFixtures();
    }

    public  List<Fixture> fixtures=null;



}
