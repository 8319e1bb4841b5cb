/*
 * A serializable quote for a coin pair, with last, bid and ask rates and two quantities kept in
 * step. Each calculate method derives one quantity from the other, stores it and returns it.
 */
package com.lansatia.android.currencycalculator.data.model;

import java.io.Serializable;

public class Quote implements Serializable{
    private static final long serialVersionUID = 1L;

    public String coin_from;
    public String coin_to;
    public float last;
    public float bid;
    public float ask;
    private double from_quantity;
    private double to_quantity;

    /**
     * Copies the codes and quantities; last, bid and ask stay at 0.
     */
    public Quote(Quote q) {
        this.coin_from = q.coin_from;
        this.coin_to = q.coin_to;
        this.from_quantity = q.from_quantity;
        this.to_quantity = q.to_quantity;
    }

    public Quote() {
        this.from_quantity = 0;
        this.to_quantity = 0;
    }


    @Override
    public String toString() {
        return coin_from+" "+coin_to;
    }

    public void setFrom_quantity(double from_quantity) {
        this.from_quantity = from_quantity;
    }

    public void setTo_quantity(double to_quantity) {
        this.to_quantity = to_quantity;
    }

    public double getFrom_quantity() {
        return from_quantity;
    }

    public double getTo_quantity() {
        return to_quantity;
    }

    /**
     * Buys at the ask rate: to_quantity 100 with ask 4 gives 25. An ask of 0 gives infinity.
     */
    public double calculateFromQuantity() {
        return from_quantity= to_quantity *(1/ask);
    }

    /**
     * Sells at the bid rate: from_quantity 10 with bid 3 gives 30.
     */
    public double calculateToQuantity() {
        return to_quantity = from_quantity*bid;
    }


    @Override
    public boolean equals(Object q) {
        return q instanceof Quote &&
                ((this.coin_from.equals(((Quote) q).coin_from) && this.coin_to.equals(((Quote) q).coin_to)));
    }
}
