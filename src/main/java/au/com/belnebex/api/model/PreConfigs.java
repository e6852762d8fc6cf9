/*
 * Converts a list of configurable settings between JSON text and objects. convertToObject parses a
 * string through JsonAssetLoader, and convertToString writes the instance back with Gson. Each
 * ConfigItem holds a current value, a title, a description and its options.
 */
package au.com.belnebex.api.model;

import android.text.TextUtils;

import au.com.belnebex.util.JsonAssetLoader;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class PreConfigs {

    public List<ConfigItem> preConfigs;

    public static PreConfigs convertToObject(String preConfigS, boolean isAppInstallation){
        TypeToken<PreConfigs> typeToken = new TypeToken<PreConfigs>() {};
        JsonAssetLoader<PreConfigs> jl = new JsonAssetLoader<>(typeToken);
        PreConfigs preConfigs;

        // Falls back to the bundled asset only on an app installation with null or empty input. In
        // every other case the string goes to fromJson as is, even when it is empty.
        if (isAppInstallation && TextUtils.isEmpty(preConfigS)) {
            String data = jl.readAsset("json/pre_config.json");
            preConfigs = jl.fromJson(data);
        } else {
            preConfigs = jl.fromJson(preConfigS);
        }
        return preConfigs;
    }

    public String convertToString(){
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    public static class ConfigItem{

        public String current;
        public String title;
        public String desc;
        public List<String> options;

    }

}
