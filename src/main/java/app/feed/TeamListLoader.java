/*
 * Loads one team list with a single request. Its id is parsed from text when the request is built,
 * so a null or non-numeric id makes Integer.parseInt throw NumberFormatException at that point.
 */
package app.feed;

import android.content.Context;

import au.com.belnebex.api.model.azure.TeamListResponse;
import au.com.belnebex.api.request.AzureRequestFactory;

import com.android.volley.Request;

import loader.ApiLoader;
import loader.ArticleListener;
import loader.ErrorListener;

public class TeamListLoader extends ApiLoader<TeamListResponse> {

    private String teamListId;

    public TeamListLoader(Context context, ArticleListener listener, ErrorListener errorListener, String teamListId) {
        super(context, listener, errorListener);
        this.teamListId = teamListId;
    }

    @Override
    protected Request<?> createRequest() {
        return AzureRequestFactory.teamListResponse(this, this, Integer.parseInt(teamListId));
    }
}
