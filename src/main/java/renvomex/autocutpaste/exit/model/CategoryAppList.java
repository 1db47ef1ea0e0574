package renvomex.autocutpaste.exit.model;

/**
 * One app of the featured, top or category lists: its name, icon address and package name.
 */
public class CategoryAppList {
    private String appName;
    private String appImage;
    private String appPackageName;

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

    public String getAppPackageName() {
        return appPackageName;
    }

    public void setAppPackageName(String appPackageName) {
        this.appPackageName = appPackageName;
    }
}
