package listener;

import au.com.belnebex.api.model.AppGeneralConfigModel;

/**
 * Answered once by RemoteConfigManager.fetchData with the app configuration.
 */
public interface ConfigResponseListener {

    void onResponse(AppGeneralConfigModel config);
}
