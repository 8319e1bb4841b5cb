/*
 * Contract for sources that store a bitcoin price into a currency, reporting success.
 */
package com.lansatia.android.currencycalculator.service.bitcoin;

import com.lansatia.android.currencycalculator.data.model.MyCurrency;

public interface BitcoinService {

    boolean updateBTCPrice(MyCurrency c);

}
