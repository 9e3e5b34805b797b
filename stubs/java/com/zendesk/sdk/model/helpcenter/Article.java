// Stand-in for the Zendesk SDK 1.x model com.zendesk.sdk.model.helpcenter.Article (the SDK is
// served by no registry): a help-center article, of which the app reads the title.
package com.zendesk.sdk.model.helpcenter;

public class Article {

    private final String title;

    public Article(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
