package kr.co.callalin.mdev.android.web;

/**
 * What a web dialog opens.
 */
public class NXPWebInfo {
    /**
     * Gson maps this field by its name, so the web_info JSON needs a "url" key.
     */
    private String url;

    public NXPWebInfo(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
