/*
 * Backs an expandable list with three structures that must agree: a list of group titles, a map
 * from each title to its section names, and a list that holds, at each group's index, a map from
 * section name to articles. Group and child counts and items are read by title, and a child row's
 * articles are found by group index and then by section name. Each bound child row gets a fresh
 * article adapter for its own section and starts with the article list hidden, so a reused row
 * keeps neither the previous section's articles nor its open state.
 */
package adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.driver.hyrecar.R;
import com.zendesk.sdk.model.helpcenter.Article;

import java.util.HashMap;
import java.util.List;

/**
 * The help center for SupportActivity: a group per category title, a child per section name. A
 * child row holds the section name (expandedListItem) and, hidden until SupportActivity shows it
 * on a tap, the titles of the section's articles (recyclerview).
 */
public class CustomExpandableListAdapter extends BaseExpandableListAdapter {
    Context context;
    List<String> expandableListTitle;
    /**
     * Every title in expandableListTitle must be a key here: for a missing one, get returns null
     * and the size or item call that follows throws.
     */
    HashMap<String, List<String>> expandableListDetail;
    /**
     * Entry i belongs to group i of expandableListTitle, and its map needs every section name of
     * that group as a key, because a null article list fails as soon as the row's list counts its
     * items.
     */
    List<HashMap<String, List<Article>>> articleListDetail;

    public CustomExpandableListAdapter(Context context, List<String> expandableListTitle, HashMap<String, List<String>> expandableListDetail, List<HashMap<String, List<Article>>> articleListDetail) {
        this.context = context;
        this.expandableListTitle = expandableListTitle;
        this.expandableListDetail = expandableListDetail;
        this.articleListDetail = articleListDetail;
    }

    @Override
    public int getGroupCount() {
        return expandableListTitle.size();
    }

    @Override
    public int getChildrenCount(int listPosition) {
        // For group 1, the title at index 1 is looked up and the size of its section list is the
        // child count, so an empty list gives a group with no rows.
        return expandableListDetail.get(expandableListTitle.get(listPosition)).size();
    }

    @Override
    public Object getGroup(int listPosition) {
        return expandableListTitle.get(listPosition);
    }

    @Override
    public Object getChild(int listPosition, int expandedListPosition) {
        return expandableListDetail.get(expandableListTitle.get(listPosition)).get(expandedListPosition);
    }

    @Override
    public long getGroupId(int listPosition) {
        return listPosition;
    }

    @Override
    public long getChildId(int listPosition, int expandedListPosition) {
        // This is only the position inside the group, so two groups share ids 0, 1 and so on;
        // hasStableIds reports false.
        return expandedListPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int listPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_group, parent, false);
        }
        TextView listTitle = convertView.findViewById(R.id.listTitle);
        listTitle.setTypeface(Typeface.createFromAsset(context.getAssets(), "avenirnextdemibold.ttf"));
        listTitle.setText((String) getGroup(listPosition));
        return convertView;
    }

    @Override
    public View getChildView(int listPosition, int expandedListPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item, parent, false);
        }
        // The section name is both the row's text and the key into this group's article map. For
        // example, group 0, child 2 reads entry 2 of the first title's list and takes its articles
        // from articleListDetail.get(0).
        String section = (String) getChild(listPosition, expandedListPosition);
        TextView expandedListItem = convertView.findViewById(R.id.expandedListItem);
        expandedListItem.setTypeface(Typeface.createFromAsset(context.getAssets(), "avenirnextmediumCn.ttf"));
        expandedListItem.setText(section);
        // A reused row starts closed, like a new one; SupportActivity opens it on a tap.
        expandedListItem.setTextColor(Color.BLACK);
        RecyclerView recyclerview = convertView.findViewById(R.id.recyclerview);
        recyclerview.setVisibility(View.GONE);
        // A new layout manager and adapter are set on every bind, because a recycled row may have
        // shown another section; the adapter then lists this section's articles.
        recyclerview.setLayoutManager(new LinearLayoutManager(context));
        recyclerview.setAdapter(new ArticleAdapter(articleListDetail.get(listPosition).get(section)));
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int listPosition, int expandedListPosition) {
        return true;
    }

    /** The titles of one section's articles. */
    static class ArticleAdapter extends RecyclerView.Adapter<ArticleAdapter.ViewHolder> {
        /**
         * Kept as given; getItemCount reads its size, so it must not be null.
         */
        List<Article> articles;

        ArticleAdapter(List<Article> articles) {
            this.articles = articles;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Rows use the platform's one-line list item layout, whose text1 view holds the title.
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_1, parent, false));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            holder.title.setText(articles.get(position).getTitle());
        }

        @Override
        public int getItemCount() {
            return articles.size();
        }

        static class ViewHolder extends RecyclerView.ViewHolder {
            TextView title;

            ViewHolder(View itemView) {
                super(itemView);
                title = itemView.findViewById(android.R.id.text1);
            }
        }
    }
}
