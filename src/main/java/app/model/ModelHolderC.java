/*
 * Holds a single NewsData reference in a public, reassignable field.
 */
package app.model;

import app.fixture.NewsData;

public class ModelHolderC {

    public NewsData model;

    public ModelHolderC(NewsData model) {
        this.model = model;
    }
}
