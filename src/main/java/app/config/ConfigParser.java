/*
 * Turns config JSON text into an AppConfig with Gson, copying only keys that are present, so
 * absent ones keep AppConfig's defaults. Null or empty text gives null, and so does text that is
 * not a JSON object, because getAsJsonObject throws and the exception is caught and printed. A
 * type error after the AppConfig is created still returns that partly filled object, not null.
 */
package app.config;

import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import app.config.model.AppConfig;
import app.config.model.AppItem;

import java.util.ArrayList;

public class ConfigParser {

    public static AppConfig parseConfig(String json) {
        AppConfig response = null;

        try {
            if (!TextUtils.isEmpty(json)) {
                JsonObject object = new JsonParser().parse(json).getAsJsonObject();
                if (object != null) {
                    response = new AppConfig();

                    // getAsInt also accepts a numeric string such as "1", but a non-numeric value
                    // throws, and the keys after it are then skipped.
                    if (object.has("isopen")) {
                        response.open = object.get("isopen").getAsInt();
                    }
                    if (object.has("abPage")) {
                        response.abPage = object.get("abPage").getAsInt();
                    }
                    if (object.has("isShowLock")) {
                        int showLock = object.get("isShowLock").getAsInt();
                    }
                    if (object.has("isShowAutoAd")) {
                        response.showAutoAd = object.get("isShowAutoAd").getAsInt();
                    }
                    if (object.has("e")) {
                        response.extra = object.get("e").getAsInt();
                    }

                    // The list is created whenever "apps" exists, so an empty array yields an
                    // empty list, while a missing key leaves apps null. Each element must be an
                    // object; a missing icon, link or nn leaves that field null.
                    if (object.has("apps")) {
                        response.apps = new ArrayList<>();
                        JsonArray array = object.getAsJsonArray("apps");
                        int size = array.size();
                        if (size > 0) {
                            for (int i = 0; i < size; i++) {
                                JsonObject item = array.get(i).getAsJsonObject();
                                AppItem appItem = new AppItem();
                                if (item.has("icon")) {
                                    appItem.icon = item.get("icon").getAsString();
                                }
                                if (item.has("link")) {
                                    appItem.link = item.get("link").getAsString();
                                }
                                if (item.has("nn")) {
                                    appItem.name = item.get("nn").getAsString();
                                }
                                response.apps.add(appItem);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return response;
    }
}
