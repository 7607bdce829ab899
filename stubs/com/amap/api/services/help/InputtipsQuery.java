// Stand-in for the AMap search SDK (not served by any registry): a keyword for input tips.
package com.amap.api.services.help;

public class InputtipsQuery {
    private final String keyword;
    private final String city;
    private boolean cityLimit;

    public InputtipsQuery(String keyword, String city) {
        this.keyword = keyword;
        this.city = city;
    }

    /** 是否限制在当前城市 */
    public void setCityLimit(boolean cityLimit) {
        this.cityLimit = cityLimit;
    }
}
