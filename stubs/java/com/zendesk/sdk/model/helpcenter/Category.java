// Stand-in for the Zendesk SDK 1.x model com.zendesk.sdk.model.helpcenter.Category (the SDK is
// served by no registry): a help-center category. Equal by id, since callers use it as a map key.
package com.zendesk.sdk.model.helpcenter;

public class Category {

    private final Long id;
    private final String name;

    public Category(Long id, String name) {
        this.id = id;
        this.name = name;
    }

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Category && id.equals(((Category) o).id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }
}
