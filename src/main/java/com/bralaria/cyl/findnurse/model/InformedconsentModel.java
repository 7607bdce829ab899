/*
 * Describes one page of signed records, with paging counters, count flags and a list of
 * RecordsModel entries.
 */
package com.bralaria.cyl.findnurse.model;

import java.util.List;

public class InformedconsentModel {

    public int total;
    public int size;
    public int current;
    public boolean optimizeCountSql;
    public boolean hitCount;
    public Object countId;
    public Object maxLimit;
    public boolean searchCount;
    public int pages;
    /**
     * Wildcard element type, so items can only be read as Object.
     */
    public List<?> orders;
    public List<RecordsModel> records;

    public static class RecordsModel {

        public String orderSignId;

        public String agreementId;

        public String agreementName;

        public String orderOtherId;

        public String serviceName;

        public long signTime;

        /**
         * type is Object, so its runtime type must be checked before use.
         */
        public Object type;

        public String patientNexus;

    }
}
