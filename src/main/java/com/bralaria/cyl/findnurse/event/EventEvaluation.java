/*
 * Immutable carrier of two counts, set once in the constructor and read back through getters.
 */
package com.bralaria.cyl.findnurse.event;

/**
 * 我的评价：已评价与待评价的数量
 */
public class EventEvaluation {
    private int evaluatedSum;
    private int unevaluatedSum;

    /**
     * Neither count is range-checked, so negative values pass through unchanged.
     */
    public EventEvaluation(int evaluatedSum, int unevaluatedSum) {
        this.evaluatedSum = evaluatedSum;
        this.unevaluatedSum = unevaluatedSum;
    }

    public int getEvaluatedSum() {
        return evaluatedSum;
    }

    public int getUnevaluatedSum() {
        return unevaluatedSum;
    }
}
