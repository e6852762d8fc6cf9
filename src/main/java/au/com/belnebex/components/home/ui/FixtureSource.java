/*
 * Gives access to a set of fixtures: a membership check against a list, the full list, a display
 * item by index, and opening an article through a listener.
 */
package au.com.belnebex.components.home.ui;

import au.com.belnebex.api.model.azure.Fixture;

import app.fixture.FixtureDisplay;

import loader.ArticleListener;

import java.util.List;

public interface FixtureSource {

    boolean containsFixtures(List<Fixture> fixtures);

    List<Fixture> getFixtures();

    FixtureDisplay getFixture(int index);

    void openArticle(ArticleListener listener);
}
