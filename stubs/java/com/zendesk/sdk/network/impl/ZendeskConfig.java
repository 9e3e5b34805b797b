// Stand-in for the Zendesk SDK 1.x singleton com.zendesk.sdk.network.impl.ZendeskConfig (the SDK is
// served by no registry): the entry point that hands out the SDK's providers. The stand-in's help
// center and requests need no account set-up, so there is nothing to initialise.
package com.zendesk.sdk.network.impl;

import com.zendesk.sdk.network.HelpCenterProvider;
import com.zendesk.sdk.network.RequestProvider;

public enum ZendeskConfig {
    INSTANCE;

    private final ProviderStore providers = new ProviderStore();

    public ProviderStore provider() {
        return providers;
    }

    /** The SDK's set of providers: the help center, and the requests (one store for the whole run). */
    public static class ProviderStore {

        private final RequestProvider requests = new RequestProvider();

        public HelpCenterProvider helpCenterProvider() {
            return new HelpCenterProvider();
        }

        public RequestProvider requestProvider() {
            return requests;
        }
    }
}
