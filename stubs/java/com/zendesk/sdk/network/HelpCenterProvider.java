// Stand-in for the Zendesk SDK 1.x com.zendesk.sdk.network.HelpCenterProvider (the SDK is served by
// no registry). Instead of the help center's web API it answers from the data file
// zendesk/helpcenter.json on the class path (stubs/resources): "categories" is a list of
// {id, name}; "sections" maps a category id to its list of {id, name}; "articles" maps a section
// id to its list of {id, title, body}. An id missing from a map has an empty list. As the SDK
// does, every answer reaches its callback on the main thread.
package com.zendesk.sdk.network;

import android.os.Handler;
import android.os.Looper;

import com.zendesk.sdk.model.helpcenter.Article;
import com.zendesk.sdk.model.helpcenter.Category;
import com.zendesk.sdk.model.helpcenter.Section;
import com.zendesk.service.ErrorResponse;
import com.zendesk.service.ZendeskCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

public class HelpCenterProvider {

    private static final String DATA = "zendesk/helpcenter.json";

    private final Handler mainThread = new Handler(Looper.getMainLooper());

    public void getCategories(ZendeskCallback<List<Category>> callback) {
        try {
            JSONArray items = data().getJSONArray("categories");
            List<Category> categories = new ArrayList<>();
            for (int i = 0; i < items.length(); i++) {
                JSONObject item = items.getJSONObject(i);
                categories.add(new Category(item.getLong("id"), item.getString("name")));
            }
            deliver(callback, categories);
        } catch (JSONException e) {
            fail(callback, e);
        }
    }

    public void getSections(Long categoryId, ZendeskCallback<List<Section>> callback) {
        try {
            JSONArray items = listOf("sections", categoryId);
            List<Section> sections = new ArrayList<>();
            for (int i = 0; i < items.length(); i++) {
                JSONObject item = items.getJSONObject(i);
                sections.add(new Section(item.getLong("id"), item.getString("name")));
            }
            deliver(callback, sections);
        } catch (JSONException e) {
            fail(callback, e);
        }
    }

    public void getArticles(Long sectionId, ZendeskCallback<List<Article>> callback) {
        try {
            JSONArray items = listOf("articles", sectionId);
            List<Article> articles = new ArrayList<>();
            for (int i = 0; i < items.length(); i++) {
                articles.add(new Article(items.getJSONObject(i).getString("title")));
            }
            deliver(callback, articles);
        } catch (JSONException e) {
            fail(callback, e);
        }
    }

    private JSONObject data() throws JSONException {
        Scanner in = new Scanner(HelpCenterProvider.class.getClassLoader().getResourceAsStream(DATA), "UTF-8");
        try {
            return new JSONObject(in.useDelimiter("\\A").next());
        } finally {
            in.close();
        }
    }

    private JSONArray listOf(String map, Long id) throws JSONException {
        JSONArray items = data().getJSONObject(map).optJSONArray(String.valueOf(id));
        return items != null ? items : new JSONArray();
    }

    private <T> void deliver(final ZendeskCallback<T> callback, final T result) {
        mainThread.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(result);
            }
        });
    }

    private void fail(final ZendeskCallback<?> callback, final JSONException e) {
        mainThread.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(new ErrorResponse(e.getMessage()));
            }
        });
    }
}
