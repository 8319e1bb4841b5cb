/*
 * Runs a currency search over a CurrencyList taken from the host activity's layout. Each text
 * change in the query field filters the list, the search button filters with the current text, and
 * Enter only hides the keyboard. Tapping a result marks the currency as used in CurrencyDatabase
 * and hands its symbol to the Callback from setSelectionListener. A long press offers to add or
 * remove a favorite, then refreshes the results and calls onComplete, or it opens the wiki page.
 * Everything is looked up in onActivityCreated, so the activity's layout must already hold these
 * views.
 */
package com.lansatia.android.currencycalculator.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.lansatia.android.currencycalculator.R;
import com.lansatia.android.currencycalculator.activitys.WikiActivity;
import com.lansatia.android.currencycalculator.cache.Callback;
import com.lansatia.android.currencycalculator.cache.BitmapCache;
import com.lansatia.android.currencycalculator.data.CurrencyDatabase;
import com.lansatia.android.currencycalculator.data.model.MyCurrency;
import com.lansatia.android.currencycalculator.util.VersionUtil;
import com.lansatia.android.currencycalculator.views.CoinItemView;
import com.lansatia.android.currencycalculator.views.CurrencyList;

public class SearchFragment extends Fragment implements View.OnClickListener, View.OnKeyListener, AdapterView.OnItemClickListener {

    private static final String TAG = SearchFragment.class.getCanonicalName();

    /**
     * Same values as in HistoryCurrenciesFragment; onContextItemSelected keeps them apart by
     * visibility.
     */
    private static final int MENU_REMOVE_FAVORITE = 0;
    private static final int MENU_ADD_FAVORITE = 1;
    private static final int MENU_WIKI = 2;

    private CurrencyList resultList;
    private EditText queryInput;
    private CurrencyDatabase currencyStore;

    private Activity hostActivity;

    private Callback selectionListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.coins_list_view, container, false);
    }

    public void setSelectionListener(Callback selectionListener) {
        this.selectionListener = selectionListener;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        hostActivity = getActivity();
        // From Honeycomb on, the searchview_search view is hidden. The rest is wired the same on
        // all versions.
        if (VersionUtil.isHoneycombOrLater()) {
            hostActivity.findViewById(R.id.searchview_search).setVisibility(View.GONE);
        }
        queryInput = (EditText) hostActivity.findViewById(R.id.searchview_query);
        resultList = (CurrencyList) hostActivity.findViewById(R.id.searchview_result);
        // The host activity must implement BitmapCache, or this cast throws.
        resultList.loadCurrencies((BitmapCache) hostActivity);
        resultList.setOnItemClickListener(this);

        registerForContextMenu(resultList);

        queryInput.setOnKeyListener(this);
        // The watcher searches on every change, so results follow typing without the button or
        // Enter.
        queryInput.addTextChangedListener(new SearchTextWatcher());

        Button button = (Button) hostActivity.findViewById(R.id.searchview_btn);
        button.setOnClickListener(this);

        currencyStore = CurrencyDatabase.getInstance(hostActivity);
    }

    public void refreshResults() {
        resultList.refresh();
    }

    @Override
    public void onClick(View v) {
        String search = queryInput.getText().toString();
        runSearch(search);
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only key-down is handled, so Enter's key-up passes through unhandled.
        if (event.getAction() != KeyEvent.ACTION_DOWN) {
            return false;
        }
        // Enter is consumed so the field never receives it, and only the keyboard is hidden,
        // because the watcher has already filtered for the current text. Other keys return false
        // and reach the field.
        if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
            hideKeyboard(hostActivity);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Hides the soft keyboard using the window token of the activity's content view. Any
     * exception, including one from the Class.forName lookup, is swallowed and the keyboard stays
     * shown.
     */
    private void hideKeyboard(Activity activity) {
        try {
            Class.forName("android.view.inputmethod.InputMethodManager");
            InputMethodManager imm = (InputMethodManager) hostActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(activity.findViewById(android.R.id.content).getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
        }
    }


    /**
     * Only onTextChanged acts. It reads the field rather than s; both hold the same text at that
     * point.
     */
    private class SearchTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            runSearch(queryInput.getText().toString());
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }

    /**
     * Shared by the button, the text watcher and outside callers; the list itself does the
     * filtering.
     */
    public void runSearch(String query) {
        // do search
        Log.i(TAG, "search query: " + query);
        resultList.filterCurrencies(query);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (view instanceof CoinItemView) {
            CoinItemView coinView = (CoinItemView) view;
            Log.d(TAG, "Coin selected: " + coinView.getSymbol());

            String symbol = coinView.getSymbol();
            currencyStore.markUsed(symbol);
            // selectionListener must be set before a result is tapped, as it is called without a
            // null check.
            selectionListener.onSuccess(symbol);
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        int index = info.position;
        MyCurrency currency = resultList.getCurrency(index);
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
        // Returning false while not visible lets the visible fragment handle ids shared with
        // HistoryCurrenciesFragment.
        if (!getUserVisibleHint()) {
            return false;
        }
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();

        int index = info.position;
        MyCurrency currency = resultList.getCurrency(index);
        if (currency != null) {
            if (item.getItemId() == MENU_WIKI) {
                WikiActivity.start(hostActivity, currency.wiki);
            } else {
                // Add is applied only for its own id. Any id other than wiki still reaches the
                // refresh and onComplete below.
                if (item.getItemId() == MENU_REMOVE_FAVORITE) {
                    currencyStore.setFavorite(currency.code, false);
                    Toast.makeText(hostActivity, getResources().getString(R.string.CoinRemoveFromFavorites, currency.code), Toast.LENGTH_SHORT).show();
                } else if (item.getItemId() == MENU_ADD_FAVORITE) {
                    currencyStore.setFavorite(currency.code, true);
                    Toast.makeText(hostActivity, getResources().getString(R.string.CoinAddFavorites, currency.code), Toast.LENGTH_SHORT).show();
                }
                resultList.refresh();
                selectionListener.onComplete();
            }
        }
        return true;
    }

    @Override
    public void onDetach() {
        // Pairs with loadCurrencies in onActivityCreated.
        resultList.close();
        super.onDetach();
    }
}
