// Stand-in for the Umeng share SDK (not served by any registry): a WeChat mini-program card to share.
package com.umeng.socialize.media;

public class UMMin {
    private final String webpageUrl;
    private UMImage thumb;
    private String title;
    private String description;
    private String path;
    private String userName;

    /** @param webpageUrl 低版本微信打开的网页地址 */
    public UMMin(String webpageUrl) {
        this.webpageUrl = webpageUrl;
    }

    public void setThumb(UMImage thumb) {
        this.thumb = thumb;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /** 小程序页面路径 */
    public void setPath(String path) {
        this.path = path;
    }

    /** 小程序原始 id */
    public void setUserName(String userName) {
        this.userName = userName;
    }
}
