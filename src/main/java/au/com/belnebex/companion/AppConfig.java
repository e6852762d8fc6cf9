/*
 * Reads the stored pre-config list once, at construction, and indexes its items by ConfigType,
 * matching each item's title to a type's key without regard to case. Items whose titles match no
 * type are dropped. The settings helpers pass the companion setting string to SettingUtils, and
 * the API host and base URL are fixed strings.
 */
package au.com.belnebex.companion;

import android.app.Application;

import au.com.belnebex.CricketApp;
import au.com.belnebex.api.model.PreConfigs;
import au.com.belnebex.preferences.FilterPreferences;
import au.com.belnebex.util.SettingUtils;

import java.util.HashMap;

public class AppConfig {

    /**
     * Each type carries the title text that a pre-config item must have to be mapped to it.
     */
    public enum ConfigType {
        MATCH_END_POINTS("apiMatchEndPoints"),
        AZURE_STREAM_END_POINTS("apiAzureEndPoints"),
        GIGYA_PROD("gigyaCofigProd"),
        LOC_CONFIG("locConfigEnable"),
        LOC_COUNTRY("locConfig"),
        GPS_AUS("gpsConfigAus"),
        APP_VERSION("appVersion");
        String mTitle;
        ConfigType(String mTitle) {
            this.mTitle = mTitle;
        }
    }

    private final PreConfigs preConfigs;

    /**
     * Holds one item per type; if two items share a title, the later one replaces the earlier.
     */
    private HashMap<ConfigType, PreConfigs.ConfigItem> configItems = new HashMap<>();

    public AppConfig(Application application) {
        // Init companion settings
        CompanionSettings.getCompanionSettings(application);
        // Load the pre-configs and map them by type
        preConfigs = FilterPreferences.getInstance(CricketApp.getInstance()).getPreConfigs();
        loadConfigItems();
    }

    private void loadConfigItems() {
        // A null or empty pre-config list leaves the map empty.
        if (this.preConfigs != null && !this.preConfigs.preConfigs.isEmpty()) {
            for (PreConfigs.ConfigItem configItem : this.preConfigs.preConfigs) {
                ConfigType configType = findConfigType(configItem.title);
                if (configType != null) {
                    configItems.put(configType, configItem);
                }
            }
        }
    }

    public String getCompanionSetting() {
        return SettingUtils.getSetting();
    }

    public boolean isSettingEnabled(String setting) {
        // Checks the named setting against the current companion setting string.
        return SettingUtils.isEnabled(getCompanionSetting(), setting);
    }

    public String getApiHost() {
        return "apiv2.scores.example/mobile";
    }

    // Base url of the API
    public String getApiBaseUrl() {
        return "https://" + "apiv2.scores.example/mobile" + "/";
    }

    public ConfigType findConfigType(String configName) {
        // Compares titles without regard to case and returns null when no type matches.
        for (ConfigType item : ConfigType.values()){
            if(configName.equalsIgnoreCase(item.mTitle)){
                return item;
            }
        }
        return null;
    }
}
