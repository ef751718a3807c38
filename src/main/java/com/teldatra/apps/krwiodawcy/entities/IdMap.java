/*
 * Pairs a donation id with an app id as two mutable longs, with no logic beyond the constructor,
 * getters and setters.
 */
package com.teldatra.apps.krwiodawcy.entities;

public class IdMap {

    private long donationId;
    private long appId;

    public IdMap(long donationId, long appId) {
        this.donationId = donationId;
        this.appId = appId;
    }

    public long getDonationId() {
        return donationId;
    }

    public void setDonationId(long donationId) {
        this.donationId = donationId;
    }

    public long getAppId() {
        return appId;
    }

    public void setAppId(long appId) {
        this.appId = appId;
    }
}
