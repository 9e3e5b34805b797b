// Stand-in for the Zendesk SDK 1.x com.zendesk.sdk.network.RequestProvider (the SDK is served by no
// registry). Instead of the help desk's web API it keeps the requests made in memory, for as long
// as the app runs. As the SDK does, every answer reaches its callback on the main thread.
package com.zendesk.sdk.network;

import android.os.Handler;
import android.os.Looper;

import com.zendesk.sdk.model.request.CreateRequest;
import com.zendesk.service.ZendeskCallback;

import java.util.ArrayList;
import java.util.List;

public class RequestProvider {

    private final List<CreateRequest> requests = new ArrayList<>();

    private final Handler mainThread = new Handler(Looper.getMainLooper());

    public void createRequest(final CreateRequest request, final ZendeskCallback<CreateRequest> callback) {
        requests.add(request);
        mainThread.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(request);
            }
        });
    }

    public void getAllRequests(final ZendeskCallback<List<CreateRequest>> callback) {
        final List<CreateRequest> all = new ArrayList<>(requests);
        mainThread.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(all);
            }
        });
    }
}
