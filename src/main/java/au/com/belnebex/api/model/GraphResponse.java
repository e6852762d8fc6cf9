package au.com.belnebex.api.model;

import com.bralevik.common.a.a.Excluded;

public class GraphResponse {

    /**
     *  graph tag of json respose
     */
    @Excluded
    public Graph graph;

}
