// Stand-in for the Zendesk SDK 1.x class com.zendesk.service.ZendeskCallback (the SDK is served by
// no registry): the answer of an asynchronous SDK call, delivered on the main thread.
package com.zendesk.service;

public abstract class ZendeskCallback<T> {

    public abstract void onSuccess(T result);

    public abstract void onError(ErrorResponse error);
}
