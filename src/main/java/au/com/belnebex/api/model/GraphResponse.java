package au.com.belnebex.api.model;

import au.com.belnebex.api.model.validator.Excluded;

public class GraphResponse {

    /**
     *  graph tag of json respose
     */
    @Excluded
    public Graph graph;

}
