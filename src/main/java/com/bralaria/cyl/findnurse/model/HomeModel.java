/*
 * Holds the home page response as nested beans with no behaviour: an envelope whose result carries
 * four independent lists, each read through its getter. No field here has a setter or an initial
 * value, so every reference starts null and every number or flag starts at 0 or false until
 * something outside these classes assigns it. Any of the four list getters can therefore return
 * null, and callers need a check before iterating. ProductListBean mixes private fields behind
 * getters with public fields that are read directly.
 */
package com.bralaria.cyl.findnurse.model;

import java.util.List;

/**
 * The home page in one response: the function grid, the user's bound institutions, recommended
 * institutions and recommended services. Same msg/result/resultcode envelope as the other
 * response models, behind getters.
 */
public class HomeModel {

    /**
     * Kept as text, so a status check compares strings, not ints.
     */
    private String resultcode;
    private String msg;
    /**
     * Null until assigned, so check it before calling any of its list getters.
     */
    private Result result;

    public String getResultcode() {
        return resultcode;
    }

    public String getMsg() {
        return msg;
    }

    public Result getResult() {
        return result;
    }

    public static class Result {

        /**
         * The four lists are independent of each other, and none defaults to an empty list, so
         * each may be null on its own.
         */
        private List<ProductListBean> productList;
        private List<BindingWorkListBean> bindingWorkList;
        private List<RecommendWorkListBean> recommendWorkList;
        private List<HotGoodsListBean> hotGoodsList;

        public List<ProductListBean> getProductList() {
            return productList;
        }

        public List<BindingWorkListBean> getBindingWorkList() {
            return bindingWorkList;
        }

        public List<RecommendWorkListBean> getRecommendWorkList() {
            return recommendWorkList;
        }

        public List<HotGoodsListBean> getHotGoodsList() {
            return hotGoodsList;
        }

        /**
         * One entry of the function grid. dataType picks what a tap opens: 1 the service list of
         * productId, 2 the page at jumpUrl, 3 customer service, 4 the institution list.
         */
        public static class ProductListBean {

            private String productId;
            private String title;
            private String iconUrl;
            /**
             * A primitive int, so an absent value reads as 0, which is none of the four tap kinds
             * listed above.
             */
            public int dataType;
            /**
             * Public like dataType and the two flags below, so it is read as a field rather than
             * through a getter.
             */
            public String jumpUrl;
            /**
             * The page at jumpUrl needs a logged-in user.
             */
            public boolean authRequired;
            /**
             * The access token is appended to jumpUrl.
             */
            public boolean needToken;

            public String getProductId() {
                return productId;
            }

            public String getTitle() {
                return title;
            }

            public String getIconUrl() {
                return iconUrl;
            }
        }

        /**
         * An institution the user is bound to.
         */
        public static class BindingWorkListBean {

            /**
             * Only an id and a name, with getters; unlike RecommendWorkListBean it carries no
             * image, tags, score or distance.
             */
            private String workId;
            private String workName;

            public String getWorkId() {
                return workId;
            }

            public String getWorkName() {
                return workName;
            }
        }

        /**
         * A recommended institution whose fields all arrive as text, including score and distance.
         * A caller must parse averageScore or distance before any arithmetic, for example "4" to
         * the number 4, and parsing null or non-numeric text throws.
         */
        public static class RecommendWorkListBean {

            private String workId;
            private String workName;
            private String workImg;
            /**
             * Comma separated tags.
             */
            private String workTag;
            /**
             * Whole-number score as text, e.g. "4".
             */
            private String averageScore;
            /**
             * Kilometres.
             */
            private String distance;

            public String getWorkId() {
                return workId;
            }

            public String getWorkName() {
                return workName;
            }

            public String getWorkImg() {
                return workImg;
            }

            public String getWorkTag() {
                return workTag;
            }

            public String getAverageScore() {
                return averageScore;
            }

            public String getDistance() {
                return distance;
            }
        }

        /**
         * Recommended services of one product.
         */
        public static class HotGoodsListBean {

            private String productName;
            /**
             * The services grouped under productName; each entry also repeats its own productId
             * and productName.
             */
            private List<ListBean> list;

            public String getProductName() {
                return productName;
            }

            public List<ListBean> getList() {
                return list;
            }

            /**
             * One recommended service. It holds the display fields (name, price, image) and the
             * ids productId, wgpId, workId and workCategoryId.
             */
            public static class ListBean {

                private String productId;
                private String productName;
                private String wgpId;
                private String workId;
                private String workCategoryId;
                private String goodsName;
                /**
                 * A boxed Double, so it is null when no price was assigned, and unboxing it into a
                 * double without a check throws NullPointerException.
                 */
                private Double goodsPrice;
                private String imgUrl;

                public String getProductId() {
                    return productId;
                }

                public String getProductName() {
                    return productName;
                }

                public String getWgpId() {
                    return wgpId;
                }

                public String getWorkId() {
                    return workId;
                }

                public String getWorkCategoryId() {
                    return workCategoryId;
                }

                public String getGoodsName() {
                    return goodsName;
                }

                public Double getGoodsPrice() {
                    return goodsPrice;
                }

                public String getImgUrl() {
                    return imgUrl;
                }
            }
        }
    }
}
