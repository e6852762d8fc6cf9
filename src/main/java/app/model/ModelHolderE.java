/*
 * Wraps one NewsData instance in a public field set at construction.
 */
package app.model;

import app.fixture.NewsData;

public class ModelHolderE {

    public NewsData model;

    public ModelHolderE(NewsData model) {
        this.model = model;
    }
}
