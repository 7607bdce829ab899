/*
 * Holds a cycle's start and end as longs, each 0 when unset.
 */
package com.bralaria.cyl.findnurse.model;

public class PlusCycleModel {


    /**
     * startCycle : 1609430400000
     * endCycle : 1609689600000
     */

    public long startCycle;
    public long endCycle;
}
