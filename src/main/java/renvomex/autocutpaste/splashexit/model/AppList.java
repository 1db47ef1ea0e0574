package renvomex.autocutpaste.splashexit.model;

/**
 * One promoted app of the splash and exit lists: its name, icon address and store link.
 */
public class AppList {
    private String appName;
    private String appImage;
    private String appUrl;

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppImage() {
        return appImage;
    }

    public void setAppImage(String appImage) {
        this.appImage = appImage;
    }

    public String getAppUrl() {
        return appUrl;
    }

    public void setAppUrl(String appUrl) {
        this.appUrl = appUrl;
    }
}
