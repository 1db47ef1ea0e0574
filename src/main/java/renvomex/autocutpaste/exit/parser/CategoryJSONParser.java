/*
 * Asks the app server for the apps in one category by sending the category as a URL-encoded form
 * POST through AppListJSONParser.Request. The reply's data array is parsed with the shared
 * categoryAppLists parser. The Context must implement CategoryListener, and it receives null when
 * the request or the parse fails.
 */
package renvomex.autocutpaste.exit.parser;

import android.content.Context;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import renvomex.autocutpaste.exit.model.CategoryAppList;

/**
 * Sends a category to the app server and answers the context, a CategoryListener, with the apps
 * of that category; the response is saved under "server_category_get_json".
 */
public class CategoryJSONParser {

    public interface CategoryListener {
        void OnCategoryReceived(ArrayList<CategoryAppList> categoryAppListArrayList);
    }

    public void InsertCategory(final Context context, String strUrlHalf, String category) {
        String body;
        try {
            // Encoding keeps spaces and symbols from breaking the form; for example "Photo &
            // Video" becomes category=Photo+%26+Video.
            body = "category=" + URLEncoder.encode(category, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this branch is not expected to run.
            throw new IllegalStateException(e);
        }
        new AppListJSONParser.Request(context, strUrlHalf, "server_category_get_json", body) {
            @Override
            void onResult(JSONObject json) throws JSONException {
                ((CategoryListener) context).OnCategoryReceived(
                        json == null ? null : SetCategoryAppListPropertiesFromJSONArray(json.getJSONArray("data")));
            }
        }.execute();
    }

    public ArrayList<CategoryAppList> SetCategoryAppListPropertiesFromJSONArray(JSONArray jArray) throws JSONException {
        return AppListJSONParser.categoryAppLists(jArray);
    }
}
