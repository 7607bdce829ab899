package com.bralaria.cyl.findnurse.model;

/**
 * Recommended remote guidance of an expert. Callers only use the offer entry.
 */
public class RemoteGuidanceModel {

    /**
     * One remote guidance offer. price comes as text.
     */
    public static class GuidancePriceBean {

        private String guidanceName;
        private String logoUrl;
        private int serviceTime;
        private String unit;
        private String introduce;
        private String price;

        public String getGuidanceName() {
            return guidanceName;
        }

        public String getLogoUrl() {
            return logoUrl;
        }

        public int getServiceTime() {
            return serviceTime;
        }

        public String getUnit() {
            return unit;
        }

        public String getIntroduce() {
            return introduce;
        }

        public String getPrice() {
            return price;
        }
    }
}
