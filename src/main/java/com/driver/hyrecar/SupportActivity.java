/*
 * Loads the whole help center from the Zendesk HelpCenterProvider and shows it as an expandable
 * list. The groups are category names, the children are section names, and each child also carries
 * its articles. Loading is a chain of asynchronous calls: getCategories fills hCategories, then
 * one getSections call per category fills hSections and CSMap, then one getArticles call per
 * section fills SAMap. Every callback reports back through setMessage to messageHandler, which
 * counts replies and starts the next stage only when all replies of the current stage are in. Any
 * failed call dismisses the progress dialog, shows a toast and closes the screen.
 */
package com.driver.hyrecar;

import adapter.CustomExpandableListAdapter;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zendesk.sdk.model.helpcenter.Article;
import com.zendesk.sdk.model.helpcenter.Category;
import com.zendesk.sdk.model.helpcenter.Section;
import com.zendesk.sdk.network.HelpCenterProvider;
import com.zendesk.sdk.network.impl.ZendeskConfig;
import com.zendesk.service.ErrorResponse;
import com.zendesk.service.ZendeskCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SupportActivity extends AppCompatActivity {

    Toolbar toolbar;
    /**
     * One provider is taken from the ZendeskConfig instance when the activity is constructed, and
     * all three fetch stages share it.
     */
    HelpCenterProvider provider = ZendeskConfig.INSTANCE.provider().helpCenterProvider();
    List<Category> hCategories = new ArrayList<>();
    List<Section> hSections = new ArrayList<>();
    /**
     * Maps each category to its sections, with one entry added per getSections reply; getData and
     * getArticleData look up every category of hCategories here, so it must be complete before the
     * list is built.
     */
    HashMap<Category,List<Section>> CSMap = new HashMap<>();
    /**
     * Maps each section to its articles, with one entry added per getArticles reply; printMap and
     * getArticleData expect an entry for every section listed in CSMap.
     */
    HashMap<Section,List<Article>> SAMap = new HashMap<>();

    /**
     * Reply counters that messageHandler compares against hCategories.size() and hSections.size();
     * they are never reset, so the chain completes once per activity instance.
     */
    int sectionCount=0;
    int articleCount=0;

    /**
     * These adapter inputs are built only after the last article reply: the group titles, the
     * section names per category title, and the articles per section name.
     */
    List<String> expandableListTitle;
    HashMap<String, List<String>> expandableListDetail;
    List<HashMap<String, List<Article>>> articleListDetail;
    ExpandableListView expandableListView;
    ExpandableListAdapter expandableListAdapter;
    /**
     * A value of -1 means no group has been expanded yet.
     */
    private int lastExpandedPosition = -1;
    ProgressDialog dialog;
    /**
     * These hold the views of the last clicked child row, so that the next click or group
     * expansion can hide its RecyclerView and turn its text back to black.
     */
    RecyclerView lastRecyclerView = null;
    TextView lastexpandedListItem = null;
    TextView toolbar_carname;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.supportpage);
        dialog = new ProgressDialog(this);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar_carname = toolbar.findViewById(R.id.toolbar_carname);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Typeface font_meduim = Typeface.createFromAsset(getAssets(), "avenirnextmediumCn.ttf");
        toolbar_carname.setTypeface(font_meduim);
        TextView tv_browse=findViewById(R.id.tv_browse);
        Typeface font_demi= Typeface.createFromAsset(getAssets(),"avenirnextdemibold.ttf");
        tv_browse.setTypeface(font_demi);

        dialog.setMessage("Loading. Please wait.");
        // The dialog is shown before init() starts the first request, and the last article
        // reply, a failed call or onDestroy dismisses it.
        dialog.show();
        init();
        // The list can be looked up after init() because the adapter is set only from
        // messageHandler, whose queued messages are processed after onCreate returns.
        expandableListView = findViewById(R.id.expandableListView);
        expandableListView.setGroupIndicator(null);
        expandableListView.setChildIndicator(null);

        expandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                // Keeps only one group open: expanding a different group collapses the previous
                // one and hides the article list opened in its child.
                if (lastExpandedPosition != -1
                        && groupPosition != lastExpandedPosition) {
                    expandableListView.collapseGroup(lastExpandedPosition);
                    if(lastRecyclerView!=null && lastexpandedListItem!=null) {
                        lastRecyclerView.setVisibility(View.GONE);
                        lastexpandedListItem.setTextColor(Color.BLACK);
                    }
                }
                lastExpandedPosition = groupPosition;
            }
        });

        expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Each child row holds its own RecyclerView of articles, which stays hidden until
                // the row is clicked.
                RecyclerView recyclerView = v.findViewById(R.id.recyclerview);
                TextView expandedListItem = v.findViewById(R.id.expandedListItem);

                recyclerView.setVisibility(View.VISIBLE);
                expandedListItem.setTextColor(Color.parseColor("#2eca9f"));
                // Clicking the same row again leaves it open; only a click on a different row
                // hides the previous one.
                if(lastRecyclerView!=null && recyclerView!=lastRecyclerView && lastexpandedListItem!=null && expandedListItem!=lastexpandedListItem) {
                    lastRecyclerView.setVisibility(View.GONE);
                    lastexpandedListItem.setTextColor(Color.BLACK);
                }

                lastRecyclerView = recyclerView;
                lastexpandedListItem = expandedListItem;
                // Returns false, so the click is reported as not handled by this listener.
                return false;
            }
        });
    }

    public void init(){
        getCategories();
    }

    // Drives the loading chain: categories, then sections, then articles, then the list.
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle bundle = msg.getData();
            String message = bundle.getString("message");
            // The stage name sent by setMessage selects the case, and callbacks never change the
            // counters directly, so all counting happens on this handler's thread.
            switch (message){
                case "CATEGORIES_RCD":
                    // Without categories no reply follows, so the dialog closes here.
                    if(hCategories.isEmpty()) dialog.dismiss();
                    getSections(hCategories);
                    break;
                case "SECTIONS_RCD":
                    sectionCount++;
                    // For example, with 3 categories the third SECTIONS_RCD starts the article
                    // stage, by which time hSections holds the sections of all three.
                    if(sectionCount==hCategories.size()){
                        // Likewise without sections.
                        if(hSections.isEmpty()) dialog.dismiss();
                        getArticles(hSections);
                    }
                    break;
                case "ARTICLES_RCD":
                    articleCount++;
                    // For example, with 5 sections in total, the fifth ARTICLES_RCD builds the
                    // adapter data and attaches it.
                    if(articleCount==hSections.size()){
                        dialog.dismiss();
                        printMap();
                        expandableListDetail = getData();
                        articleListDetail = getArticleData();
                        // Group order follows the HashMap's key order, not the order of
                        // hCategories.
                        expandableListTitle = new ArrayList<>(expandableListDetail.keySet());
                        expandableListAdapter = new CustomExpandableListAdapter(getApplicationContext(), expandableListTitle, expandableListDetail, articleListDetail);
                        expandableListView.setAdapter(expandableListAdapter);
                    }
                    break;
                default:break;
            }
        }
    };

    /**
     * Wraps a stage name in a Bundle under the key "message" and posts it to messageHandler, which
     * reads it back from the same key.
     */
    private void setMessage(String msg){
        if(!msg.equals(null)&&!msg.equals("")){
            Message msgObj = messageHandler.obtainMessage();
            Bundle b = new Bundle();
            b.putString("message",msg);
            msgObj.setData(b);
            messageHandler.sendMessage(msgObj);
        }
    }

    public void getCategories() {
        provider.getCategories(new ZendeskCallback<List<Category>>() {
            @Override
            public void onSuccess(List<Category> categories) {
                // Categories are appended in the order the provider returns them, and that order
                // drives both getSections and getData.
                for(Category c:categories) {
                    hCategories.add(c);
                }
                setMessage("CATEGORIES_RCD");
            }

            @Override
            public void onError(ErrorResponse errorResponse) {
                dialog.dismiss();
                Toast.makeText(getApplicationContext(),"Something went wrong. Try again later.",Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }

    public void getSections(List<Category> categories) {
        // One request is started per category, all at once, so their replies may arrive in any
        // order.
        for(final Category c:categories) {
            provider.getSections(c.getId(), new ZendeskCallback<List<Section>>() {
                @Override
                public void onSuccess(List<Section> sections) {
                    for(Section s:sections){
                        // hSections gathers the sections of all categories, and its size sets how
                        // many ARTICLES_RCD replies the handler waits for.
                        hSections.add(s);
                    }
                    CSMap.put(c,sections);
                    setMessage("SECTIONS_RCD");
                }

                @Override
                public void onError(ErrorResponse errorResponse) {
                    dialog.dismiss();
                    Toast.makeText(getApplicationContext(),"Something went wrong. Try again later.",Toast.LENGTH_SHORT).show();
                    finish();
                }
            });
        }
    }

    public void getArticles(List<Section> sections) {
        for(final Section s:sections) {
            provider.getArticles(s.getId(), new ZendeskCallback<List<Article>>() {
                @Override
                public void onSuccess(List<Article> articles) {
                    SAMap.put(s,articles);
                    setMessage("ARTICLES_RCD");
                }

                @Override
                public void onError(ErrorResponse errorResponse) {
                    dialog.dismiss();
                    Toast.makeText(getApplicationContext(),"Something went wrong. Try again later.",Toast.LENGTH_SHORT).show();
                    finish();
                }
            });
        }
    }

    /**
     * Writes the category, section and article tree to logcat under SUPPORT_LOG; it walks CSMap
     * and SAMap, so every section needs an entry in SAMap.
     */
    public void printMap(){
        Log.d("SUPPORT_LOG", "printMap: ");
        for(Category c: CSMap.keySet()){
            Log.d("SUPPORT_LOG", "CATEGORY = "+c.getName());
            List<Section> sections = CSMap.get(c);
            for(Section s:sections){
                Log.d("SUPPORT_LOG", "SECTION = "+s.getName());
                List<Article> articles = SAMap.get(s);
                for(Article a:articles){
                    Log.d("SUPPORT_LOG", "ARTICLE = "+a.getTitle());
                }
            }
        }
    }

    /**
     * Builds a map from category name to section names in hCategories order; categories that share
     * a name end up as one entry holding the later category's sections.
     */
    public HashMap<String, List<String>> getData(){
        HashMap<String, List<String>> expandableListDetail = new HashMap<>();
        for(Category c: hCategories){
            List<Section> sections = CSMap.get(c);
            List<String> sectionNames = new ArrayList<>();
            for(Section s:sections){
                sectionNames.add(s.getName());
            }
            expandableListDetail.put(c.getName(),sectionNames);
        }
        return expandableListDetail;
    }

    /**
     * Builds the per-group article lookup for the adapter. A single map, articlesBySection, receives every
     * section of every category keyed by section name, and it is added to the list once per
     * category, so every list entry is that same map.
     */
    public List<HashMap<String, List<Article>>> getArticleData(){
        List<HashMap<String, List<Article>>> articleListDetail = new ArrayList<>();
        HashMap<String, List<Article>> articlesBySection = new HashMap<>();
        for(Category c: hCategories){
            List<Section> sections = CSMap.get(c);
            for(Section s:sections){
                List<Article> articles = SAMap.get(s);
                List<String> articleNames = new ArrayList<>();
                for(Article a:articles){
                    articleNames.add(a.getTitle());
                }
                articlesBySection.put(s.getName(),articles);
            }
            articleListDetail.add(articlesBySection);
        }
        return articleListDetail;
    }

    @Override
    protected void onDestroy() {
        dialog.dismiss();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes this screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
