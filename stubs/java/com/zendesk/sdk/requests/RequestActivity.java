// Stand-in for the Zendesk SDK 1.x screen com.zendesk.sdk.requests.RequestActivity (the SDK is
// served by no registry): the help desk's "My tickets" list of the user's support requests. Its
// views are built in code, as it has no resources of the app. It lists the requests made through
// the RequestProvider, each as its subject and description.
package com.zendesk.sdk.requests;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zendesk.sdk.model.request.CreateRequest;
import com.zendesk.sdk.network.impl.ZendeskConfig;
import com.zendesk.service.ErrorResponse;
import com.zendesk.service.ZendeskCallback;

import java.util.ArrayList;
import java.util.List;

public class RequestActivity extends Activity {

    /** Stands in for the SDK's contact configuration type; the app passes null. */
    public interface Configuration {
    }

    public static void startActivity(Context context, Configuration configuration) {
        context.startActivity(new Intent(context, RequestActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText("My tickets");
        layout.addView(title);
        final ListView list = new ListView(this);
        list.setId(android.R.id.list);
        layout.addView(list);
        setContentView(layout);
        ZendeskConfig.INSTANCE.provider().requestProvider().getAllRequests(new ZendeskCallback<List<CreateRequest>>() {
            @Override
            public void onSuccess(List<CreateRequest> requests) {
                List<String> rows = new ArrayList<>();
                for (CreateRequest r : requests) {
                    rows.add(r.getSubject() + "\n" + r.getDescription());
                }
                list.setAdapter(new ArrayAdapter<>(RequestActivity.this, android.R.layout.simple_list_item_1, rows));
            }

            @Override
            public void onError(ErrorResponse error) {
            }
        });
    }
}
