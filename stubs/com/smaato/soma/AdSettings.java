// Stands in for Smaato's AdSettings: publisher and ad space ids.
package com.smaato.soma;

public class AdSettings {
    long publisherId;
    long adspaceId;

    public void setPublisherId(long publisherId) {
        this.publisherId = publisherId;
    }

    public void setAdspaceId(long adspaceId) {
        this.adspaceId = adspaceId;
    }

    public boolean hasIds() {
        return publisherId > 0 && adspaceId > 0;
    }
}
