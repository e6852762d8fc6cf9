/*
 * Reads a text file from the app's assets and parses it with Gson into the type held by a
 * TypeToken, so generic results such as lists keep their element type.
 */
package au.com.belnebex.util;

import android.content.Context;
import android.text.TextUtils;

import au.com.belnebex.CricketApp;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import app.log.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Type;

public class JsonAssetLoader<T> {
  private final static String logTag = "u";
  private TypeToken<T> typeToken;

  /**
   * Taken from the application singleton when the loader is created, so callers need not pass a
   * context.
   */
  private Context context = CricketApp.getInstance();

  public JsonAssetLoader(TypeToken<T> ttImplementation) {
    typeToken = ttImplementation;
  }

  public String readAsset(String fileName) {
    StringBuilder builder = new StringBuilder();
    try {
      BufferedReader in = new BufferedReader(new InputStreamReader(context.getAssets().open(fileName)));
      String line = in.readLine();
      while (line != null) {
        // Lines are joined with no separator, which for JSON only drops whitespace between tokens.
        builder.append(line);
        line = in.readLine();
      }
      in.close();
    } catch (IOException e) {
      // On failure, the text read so far is returned, possibly empty, and no exception is thrown.
      Logger.logException(logTag, "Time IO exception", e);
    }
    return builder.toString();
  }

  public T fromJson(String strJson) {
    if (TextUtils.isEmpty(strJson)) {
      return null;
    }
    Gson gson = new Gson();
    Type type = typeToken.getType();

    try {
      return gson.fromJson(strJson, type);
    } catch (JsonSyntaxException e) {
      Logger.log(logTag, "JSON data error");
      Logger.log(logTag, strJson);
      // The raw text is logged before the syntax exception reaches the caller.
      throw e;
    }
  }
}
