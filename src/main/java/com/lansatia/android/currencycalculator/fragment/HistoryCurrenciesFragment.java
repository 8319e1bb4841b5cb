/*
 * Drives a currency list found in the host activity's layout. Tapping a row records the currency
 * as used in CurrencyDatabase and passes its symbol to the Callback given through
 * setSelectionListener. A long press opens a context menu that adds or removes the currency as a
 * favorite and then refreshes the list, or opens its wiki page when it has one. The list and the
 * database are set up in onActivityCreated, and the list is closed in onDetach.
 */
package com.lansatia.android.currencycalculator.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.lansatia.android.currencycalculator.R;
import com.lansatia.android.currencycalculator.activitys.WikiActivity;
import com.lansatia.android.currencycalculator.cache.Callback;
import com.lansatia.android.currencycalculator.cache.BitmapCache;
import com.lansatia.android.currencycalculator.data.CurrencyDatabase;
import com.lansatia.android.currencycalculator.data.model.MyCurrency;
import com.lansatia.android.currencycalculator.views.CoinItemView;
import com.lansatia.android.currencycalculator.views.FavoriteList;

public class HistoryCurrenciesFragment extends Fragment implements AdapterView.OnItemClickListener {

    /**
     * Menu item ids. SearchFragment uses the same three values, and the getUserVisibleHint check
     * in onContextItemSelected keeps the two fragments from acting on each other's selections.
     */
    private static final int MENU_REMOVE_FAVORITE = 0;
    private static final int MENU_ADD_FAVORITE = 1;
    private static final int MENU_WIKI = 2;

    private CurrencyDatabase currencyStore;

    private Activity hostActivity;

    private FavoriteList favoriteList;

    /**
     * Must be set before the first row is tapped, since onItemClick calls it with no null check.
     */
    private Callback selectionListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.history_currencies_view, container, false);
    }

    public void setSelectionListener(Callback selectionListener) {
        this.selectionListener = selectionListener;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        hostActivity = getActivity();

        // Views are looked up in the host activity rather than this fragment's view. The activity
        // must also implement BitmapCache, or the cast throws.
        favoriteList = (FavoriteList) hostActivity.findViewById(R.id.history_currencies_list);
        favoriteList.loadCurrencies((BitmapCache) hostActivity);
        favoriteList.setOnItemClickListener(this);

        registerForContextMenu(favoriteList);

        currencyStore = CurrencyDatabase.getInstance(hostActivity);
    }

    public void refreshList() {
        favoriteList.refresh();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only CoinItemView rows carry a symbol; taps on other row views are ignored.
        if (view instanceof CoinItemView) {
            CoinItemView coinView = (CoinItemView) view;
            String symbol = coinView.getSymbol();
            currencyStore.markUsed(symbol);
            selectionListener.onSuccess(symbol);
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // Built fresh for each long press from that row's currency. It holds exactly one of add or
        // remove favorite, chosen by the current state, plus a wiki entry only when a wiki value
        // exists. If getCurrency returns null, nothing is added.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        int index = info.position;
        MyCurrency currency = favoriteList.getCurrency(index);
        if (currency != null) {
            menu.clear();
            menu.setHeaderTitle(currency.code);

            if (currency.favorite) {
                menu.add(0, MENU_REMOVE_FAVORITE, 0, getResources().getString(R.string.RemoveFavorites));
            } else {
                menu.add(0, MENU_ADD_FAVORITE, 0, getResources().getString(R.string.AddFavorites));
            }
            if (currency.wiki != null) {
                menu.add(0, MENU_WIKI, 0, getResources().getString(R.string.wiki));
            }
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Context item selections are offered to each fragment of the activity in turn. Returning
        // false while this one is not visible lets the visible fragment handle ids that both
        // fragments use.
        if (!getUserVisibleHint()) {
            return false;
        }
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();

        int index = info.position;
        MyCurrency currency = favoriteList.getCurrency(index);
        if (currency != null) {
            if (item.getItemId() == MENU_WIKI) {
                WikiActivity.start(hostActivity, currency.wiki);
            } else {
                if (item.getItemId() == MENU_REMOVE_FAVORITE) {
                    currencyStore.setFavorite(currency.code, false);
                    Toast.makeText(hostActivity, getResources().getString(R.string.CoinRemoveFromFavorites, currency.code), Toast.LENGTH_SHORT).show();
                } else {
                    currencyStore.setFavorite(currency.code, true);
                    Toast.makeText(hostActivity, getResources().getString(R.string.CoinAddFavorites, currency.code), Toast.LENGTH_SHORT).show();
                }
                refreshList();
            }
        }
        return true;
    }

    @Override
    public void onDetach() {
        // Pairs with loadCurrencies in onActivityCreated.
        favoriteList.close();
        super.onDetach();
    }
}
