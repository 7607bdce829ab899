package com.bralaria.cyl.findnurse.model;

/**
 * Splash advert. Only the result part is used, as BaseModel<AdvertBean.ResultBean>.
 */
public class AdvertBean {

    public static class ResultBean {

        private String adImg;
        /**
         * 1 when the advert can be tapped; link is then opened.
         */
        private int intera;
        private String link;

        public String getAdImg() {
            return adImg;
        }

        public int getIntera() {
            return intera;
        }

        public String getLink() {
            return link;
        }
    }
}
