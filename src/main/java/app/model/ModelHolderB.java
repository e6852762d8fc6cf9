/*
 * Wraps one NewsData reference in a public, reassignable field.
 */
package app.model;

import app.fixture.NewsData;

public class ModelHolderB {

    public NewsData model;

    public ModelHolderB(NewsData model) {
        this.model = model;
    }
}
