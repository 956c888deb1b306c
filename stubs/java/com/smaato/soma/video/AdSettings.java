// Stand-in for the Smaato SDK's ad settings (ad services are not rebuilt): publisher and space ids.
package com.smaato.soma.video;

public class AdSettings {
    long publisherId;
    long adspaceId;

    public void setPublisherId(long publisherId) {
        this.publisherId = publisherId;
    }

    public void setAdspaceId(long adspaceId) {
        this.adspaceId = adspaceId;
    }
}
