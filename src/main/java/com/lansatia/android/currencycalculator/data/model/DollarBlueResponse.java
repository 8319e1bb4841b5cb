/*
 * Holds the parsed response shape: results wraps a list of dollar entries with seller, buyer and
 * api strings.
 */
package com.lansatia.android.currencycalculator.data.model;

import java.util.List;

public class DollarBlueResponse {
    public DollarBlueResult results;

    public class DollarBlueResult {
        public List<DollarBlue> dollar;
    }

    public class DollarBlue{
        public String seller;
        public String buyer;
        public String api;
    }

}
