/*
 * Carries client identity and request context as plain strings: client id and token, app key,
 * platform, version, channel, device, screen, OS version, access token and secret. Five setters
 * replace a null argument with a default. The eleven-argument constructor routes every value
 * through its setter, so those defaults apply at construction too. The no-arg constructor skips
 * the setters and leaves every field null until each is set. Equality and hashing look only at
 * appKey, version and channelId.
 */
package com.lorbenix.app.android.wxll.info;

import com.lorbenix.app.android.wxll.util.Constant;

public class DBBase {
    private String client_id;
    private String client_token;
    private String appKey;
    private String platform;
    private String version;
    private String channelId;
    private String device;
    private String screen;
    private String osv;
    private String accessToken;
    private String tokenSecr;

    public DBBase() {

    }

    /**
     * Calling the setters instead of assigning the fields is what applies the null defaults.
     * Direct assignment would let null into client_id, client_token, appKey, platform and
     * channelId.
     */
    public DBBase(String client_id, String client_token, String appKey, String platform, String version, String channelId, String device, String screen, String osv, String accessToken, String tokenSecr) {
        setClientID(client_id);
        setClientToken(client_token);
        setAppKey(appKey);
        setPlatform(platform);
        setVersion(version);
        setChannelId(channelId);
        setDevice(device);
        setScreen(screen);
        setOsv(osv);
        setAccessToken(accessToken);
        setTokenSecr(tokenSecr);
    }

    public String getClientID() {
        return client_id;
    }

    public void setClientID(String client_id) {
        // A null id becomes the string "-1", so getClientID returns non-null whenever this setter
        // has run.
        this.client_id = client_id == null ? "-1" : client_id;
    }

    public String getClientToken() {
        return client_token;
    }

    public void setClientToken(String client_token) {
        // Same rule as the client id: a null token is stored as "-1".
        this.client_token = client_token == null ? "-1" : client_token;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        // A null key is stored as the literal "YOUR_APP_KEY". equals and hashCode then treat it
        // like any other key value.
        this.appKey = appKey == null ? "YOUR_APP_KEY" : appKey;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        // A null platform falls back to Constant.PLATFORM_ANDROID.
        this.platform = platform == null ? Constant.PLATFORM_ANDROID : platform;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        // version has no default, so null is kept. equals and hashCode handle it through their
        // null branches.
        this.version = version;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        // Null falls back to "lorbenix".
        this.channelId = channelId == null ? "lorbenix" : channelId;
    }

    public String getDevice() {
        return device;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public String getScreen() {
        return screen;
    }

    public void setScreen(String screen) {
        this.screen = screen;
    }

    public String getOsv() {
        return osv;
    }

    public void setOsv(String osv) {
        this.osv = osv;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getTokenSecr() {
        return tokenSecr;
    }

    public void setTokenSecr(String tokenSecr) {
        this.tokenSecr = tokenSecr;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof DBBase)) return false;

        DBBase dbBase = (DBBase) o;

        if (appKey != null ? !appKey.equals(dbBase.appKey) : dbBase.appKey != null) return false;
        if (channelId != null ? !channelId.equals(dbBase.channelId) : dbBase.channelId != null)
            return false;
        if (version != null ? !version.equals(dbBase.version) : dbBase.version != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Combines appKey, then version, then channelId. These are the same three fields equals
        // uses, which keeps the hash consistent with equality.
        int result = appKey != null ? appKey.hashCode() : 0;
        result = 31 * result + (version != null ? version.hashCode() : 0);
        result = 31 * result + (channelId != null ? channelId.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // Lists all eleven fields in declaration order, each value wrapped in single quotes.
        return "DBBase{" +
                "client_id='" + client_id + "'" +
                ", client_token='" + client_token + "'" +
                ", appKey='" + appKey + '\'' +
                ", platform='" + platform + '\'' +
                ", version='" + version + '\'' +
                ", channelId='" + channelId + '\'' +
                ", device='" + device + '\'' +
                ", screen='" + screen + '\'' +
                ", osv='" + osv + '\'' +
                ", accessToken='" + accessToken + '\'' +
                ", tokenSecr='" + tokenSecr + '\'' +
                '}';
    }
}
