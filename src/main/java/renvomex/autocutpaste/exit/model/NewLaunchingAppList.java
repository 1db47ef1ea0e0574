package renvomex.autocutpaste.exit.model;

/**
 * One newly launched app: its name, icon address and package name.
 */
public class NewLaunchingAppList {
    private String appName;
    private String appImage;
    private String appPackageName;

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setAppImage(String appImage) {
        this.appImage = appImage;
    }

    public void setAppPackageName(String appPackageName) {
        this.appPackageName = appPackageName;
    }
}
