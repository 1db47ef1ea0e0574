package renvomex.autocutpaste.splashexit.gcm;

/**
 * One app of a push, saved with Gson under "GCMList" while it waits to be shown. The priority is
 * the notification id; militime is the delay in milliseconds, as text, before the next one.
 */
public class GCMModel {
    private String message;
    private String banner;
    private String icon;
    private String playlink;
    private String appname;
    private int priority;
    private String militime;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getPlaylink() {
        return playlink;
    }

    public void setPlaylink(String playlink) {
        this.playlink = playlink;
    }

    public String getAppname() {
        return appname;
    }

    public void setAppname(String appname) {
        this.appname = appname;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public String getMilitime() {
        return militime;
    }

    public void setMilitime(String militime) {
        this.militime = militime;
    }
}
