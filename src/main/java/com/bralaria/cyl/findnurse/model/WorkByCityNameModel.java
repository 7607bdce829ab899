/*
 * Holds the institutions of one city as workId and workName pairs, nested under workByCityName the
 * way the reply arrives.
 */
package com.bralaria.cyl.findnurse.model;

import java.util.List;

/**
 * Institutions of a city.
 */
public class WorkByCityNameModel {

    public WorkByCityNamebean workByCityName;

    public static class WorkByCityNamebean {

        public List<Listbean> list;

        public static class Listbean {

            public String workId;
            public String workName;
        }
    }
}
