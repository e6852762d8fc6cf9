/*
 * Supplies a panel list for one PanelListType. load first reads a stored PanelList through
 * JsonStore and, when one is found, delivers it straight to onResponse. Only VIDEO goes through
 * the inherited network load, which uses createRequest to pick a RequestFactory call per type. For
 * the other types, when nothing is stored, load neither requests nor delivers anything.
 */
package au.com.belnebex.api.controller.panel;

import android.content.Context;

import au.com.belnebex.api.controller.ControllerListener;
import au.com.belnebex.api.controller.RequestController;
import au.com.belnebex.api.controller.ResponseCache;
import au.com.belnebex.api.model.PanelList;
import au.com.belnebex.api.request.RequestFactory;
import au.com.belnebex.util.JsonStore;

import com.android.volley.Request;
import com.google.gson.reflect.TypeToken;

public class PanelListController extends RequestController<PanelList> {

    public enum PanelListType {
        HOME, SERIES, NEWS, FIXTURE, VIDEO, SERIES_NEWS
    }

    private PanelListType listType;

    public PanelListController(Context context, ControllerListener listener,
                               ResponseCache cache, PanelListType listType) {

        super(context, listener, cache);
        this.listType = listType;
    }

    @Override
    public void load(ControllerListener listener) {
        // The anonymous TypeToken subclass keeps the generic PanelList type available for Gson
        // deserialisation.
        JsonStore<PanelList> gson = new JsonStore<PanelList>(new TypeToken<PanelList>(){});

        PanelList panelList = null;

        switch (listType) {
            case FIXTURE:
                panelList = gson.get(PanelListType.FIXTURE);
                break;
            case HOME:
                panelList = gson.get(PanelListType.HOME);
                break;
            case NEWS:
                panelList = gson.get(PanelListType.NEWS);
                break;
            case SERIES:
                panelList = gson.get(PanelListType.SERIES);
                break;
            case SERIES_NEWS:
                panelList = gson.get(PanelListType.SERIES_NEWS);
                break;
            case VIDEO:
                // VIDEO skips the stored copy and always uses the inherited request path, leaving
                // panelList null.
                super.load(listener);
                break;
        }

        if (panelList != null) {
            onResponse(panelList);
        }
    }

    @Override
    protected Request<?> createRequest() {
        switch (listType) {
            case FIXTURE:
                return RequestFactory.scoresPanels(this, this);
            case HOME:
                return RequestFactory.homePanels(this, this);
            case NEWS:
                return RequestFactory.newsPanels(this, this);
            case SERIES:
              return RequestFactory.seriesPanels(this, this);
            case VIDEO:
              return RequestFactory.videosPanels( this, this);

            default:
                // SERIES_NEWS has no case here, so asking for its request throws
                // IllegalArgumentException.
                throw new IllegalArgumentException("set a request for type " + listType);
        }
    }
}
