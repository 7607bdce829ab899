/*
 * Holds a user's addresses split into two lists, usable and unusable, whose entries share an
 * identical set of fields.
 */
package com.bralaria.cyl.findnurse.model;

import java.util.List;

public class AddresslistModel {

    public List<UnUsableAddressbean> unUsableAddress;
    public List<UsableAddressbean> usableAddress;


    /**
     * Has the same fields as UsableAddressbean; only the list it sits in marks the entry as
     * unusable.
     */
    public static class UnUsableAddressbean {

        public String id;
        public String province;
        public String city;
        public String area;
        public String address;
        public String phone;
        public int status;
        public int defaultState;
        /**
         * lat and lon are typed as Object, so they hold whatever value type is set, not a fixed
         * number type.
         */
        public Object lat;
        public Object lon;

    }

    public static class UsableAddressbean {

        public String id;
        public String province;
        public String city;
        public String area;
        public String address;
        public String phone;
        public int status;
        public int defaultState;
        public Object lat;
        public Object lon;

    }
}
