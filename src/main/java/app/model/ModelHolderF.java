/*
 * Keeps one NewsData reference in a public field callers may replace.
 */
package app.model;

import app.fixture.NewsData;

public class ModelHolderF {

    public NewsData model;

    public ModelHolderF(NewsData model) {
        this.model = model;
    }
}
