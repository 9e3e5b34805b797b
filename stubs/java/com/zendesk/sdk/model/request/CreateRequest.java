// Stand-in for the Zendesk SDK 1.x model com.zendesk.sdk.model.request.CreateRequest (the SDK is
// served by no registry): a new support request, its subject and its description.
package com.zendesk.sdk.model.request;

public class CreateRequest {

    private String subject;
    private String description;

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
