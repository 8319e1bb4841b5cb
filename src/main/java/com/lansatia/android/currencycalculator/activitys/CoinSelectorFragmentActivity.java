/*
 * Lets the user pick one currency from two pager pages: a search page and a history list titled
 * Favorites. Both fragments get this activity as their selection listener. A choice arrives in
 * onSuccess, which returns the symbol under the "symbol" extra with RESULT_OK and closes the
 * screen, while onComplete refreshes the history list. Text from the action bar search view is
 * passed to the search fragment on every change. The activity also serves the fragments as a
 * string-keyed bitmap store, backed by an LruCache sized in kilobytes.
 */
package com.lansatia.android.currencycalculator.activitys;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.util.LruCache;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;

import com.crashlytics.android.Crashlytics;
import com.lansatia.android.currencycalculator.R;
import com.lansatia.android.currencycalculator.ScreenController;
import com.lansatia.android.currencycalculator.cache.BitmapCache;
import com.lansatia.android.currencycalculator.cache.Callback;
import com.lansatia.android.currencycalculator.fragment.HistoryCurrenciesFragment;
import com.lansatia.android.currencycalculator.fragment.SearchFragment;
import com.lansatia.android.currencycalculator.util.VersionUtil;
import com.lansatia.common.app.LansatiaApplication;
import com.lansatia.common.ads2.AdsPolicy;
import com.lansatia.common.ads2.AnalyticsTracker;

import javax.inject.Inject;

public class CoinSelectorFragmentActivity extends AppCompatActivity 
						implements Callback, BitmapCache {
	
	/**
	 * Keys for the saved-state Bundle; putFragment in onSaveInstanceState and getFragment in
	 * onCreate must use the same strings.
	 */
	private final static String searchFragmentTag = "search_fragment";
	private final static String historyFragmentTag = "history_fragment";

	private CoinSelectorPagerAdapter pagerAdapter;
	private ViewPager viewPager;
	
	@Inject
	AnalyticsTracker lifecycleHelper;
	@Inject
	AdsPolicy adHelper;
	
	/**
	 * Assigned only by setupBitmapCache, and only on API levels below 11.
	 */
	private LruCache<String,Bitmap> bitmapCache;
	private SearchFragment searchFragment;
	private HistoryCurrenciesFragment historyFragment;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_viewer_with_ad);
		
		// Must run before loadAd and onStart, which use the injected adHelper and lifecycleHelper.
		ScreenController.getApplicationComponent().injectCoinSelectorActivity(this);
		
		// The adapter reads searchFragment and historyFragment when the pager asks for a page, so
		// it sees the instances assigned below, not the current null values.
		pagerAdapter = new CoinSelectorPagerAdapter(getSupportFragmentManager());
		viewPager = (ViewPager) findViewById(R.id.pager);
		viewPager.setAdapter(pagerAdapter);
		
		setupBitmapCache();
		
		// Reuses the fragment instances the FragmentManager restored, so the adapter returns the
		// same objects the pager already holds.
		if (savedInstanceState != null) {
			searchFragment = (SearchFragment) getSupportFragmentManager().getFragment(savedInstanceState, searchFragmentTag);
			historyFragment = (HistoryCurrenciesFragment) getSupportFragmentManager().getFragment(savedInstanceState, historyFragmentTag);
		}
	
		// If either instance is missing, both are replaced so the pair is always created together.
		if (searchFragment == null || historyFragment == null) {
			searchFragment = new SearchFragment();
			historyFragment = new HistoryCurrenciesFragment();
		}
		
		// Set on restored and new instances alike, so selections from either page reach this
		// activity.
		searchFragment.setSelectionListener(this);	
		historyFragment.setSelectionListener(this);	
		
		setupActionBar();
		loadAd();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		lifecycleHelper.trackActivity(this);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		lifecycleHelper.clearScreenName();
	}

	@Override
	protected void onResume() {
		super.onResume();
		LansatiaApplication.getInstance().onActivityStarted();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		LansatiaApplication.getInstance().onActivityStopped();
	}
	
	private void loadAd() {
		if (adHelper.canShowAds()) {
			adHelper.showBanner((ViewGroup)findViewById(R.id.page_view_adholder), 
						getString(R.string.lansatia_ad_id));
		}
	}
	
	private void setupActionBar() {
		android.support.v7.app.ActionBar actionBar = getSupportActionBar();
		// The Up arrow arrives as android.R.id.home, which onOptionsItemSelected handles by
		// finishing.
		actionBar.setDisplayHomeAsUpEnabled(true);
	}

	@Override
	public void onSuccess(String symbol) {
		// MainFragmentActivity.onActivityResult reads the same "symbol" key.
		Intent resultIntent = new Intent();
		resultIntent.putExtra("symbol", symbol);
		setResult(Activity.RESULT_OK, resultIntent);
		finish();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
			
		// putFragment needs fragments attached to this manager, so saving happens only when both
		// are added; otherwise onCreate builds a fresh pair. An IllegalStateException is sent to
		// Crashlytics rather than crashing the save.
		if (searchFragment.isAdded() && historyFragment.isAdded()) {
			try {
				getSupportFragmentManager().
					putFragment(outState, searchFragmentTag, searchFragment);
				getSupportFragmentManager().
					putFragment(outState, historyFragmentTag, historyFragment);
			} catch (IllegalStateException ex) {
				Crashlytics.logException(ex);
			}
		}
	}
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public boolean onCreateOptionsMenu (Menu menu) {
		// Below Honeycomb no menu is inflated and false is returned, so no search box is shown.
		if (VersionUtil.isHoneycombOrLater()) {
			getMenuInflater().inflate(R.menu.coin_selector_menu, menu);   
		
			MenuItem searchItem = menu.findItem(R.id.menu_search);
			SearchView searchView = (SearchView) searchItem.getActionView();
		
			searchView.setOnCloseListener(new SearchView.OnCloseListener() {
				@Override
				public boolean onClose() {
					// Closing the search view passes null to runSearch.
					searchFragment.runSearch(null);
					return true;
				}	
			});
		
			searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
				@Override
				public boolean onQueryTextChange(String newText) {
					searchFragment.runSearch(newText);
					return true;
				}	
				@Override
				public boolean onQueryTextSubmit(String query) {
					// Returning false leaves submit handling to the SearchView itself, since
					// results already follow each change.
					return false;
				}
			});
			return true;
		} else {
			return false;
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			return true;
		}
		return super.onOptionsItemSelected (item);
	}
	
	@Override
	public void onComplete() {
		historyFragment.refreshList();
	}
	
	private void setupBitmapCache() {
		// On API 11 and later the cache is not created and bitmapCache stays null.
		if (Build.VERSION.SDK_INT < 11) {
			// Get max available VM memory, exceeding this amount will throw an OutOfMemory exception.
			// Stored in kilobytes as LruCache takes an int in its constructor.
			final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);

			// Use 1/8th of the available memory for this memory cache.
			final int cacheSize = maxMemory / 8;

			// Example: a 64 MB heap gives maxMemory 65536 KB and cacheSize 8192 KB.
			bitmapCache = new LruCache<String,Bitmap>(cacheSize) {
				@Override
				protected int sizeOf(String key, Bitmap bitmap) {
					// The cache size will be measured in kilobytes rather than
					// number of items.
					return bitmapSize(key, bitmap);
				}

				protected int bitmapSize(String key, Bitmap bitmap) {
					// Integer division in kilobytes: 100 rows of 400 bytes give 40000 / 1024 = 39,
					// and a bitmap under 1024 bytes counts as 0.
					return bitmap.getRowBytes() * bitmap.getHeight() / 1024;
				}		
			};
		}
	}
	
	@Override
	public void put(String key, Bitmap bitmap) {
		// Null keys or bitmaps are ignored, and an existing entry is kept rather than replaced.
		if (key != null && bitmap != null) {
			if (get(key) == null) {
				bitmapCache.put(key,bitmap);
			}
		}
	}
	
	@Override
	public Bitmap get(String key) {
		return bitmapCache.get(key);
	}

	/**
	 * Pager Adapter - Link between fragments and Viewpager
	 *
	 */
	public class CoinSelectorPagerAdapter extends FragmentPagerAdapter {

		public CoinSelectorPagerAdapter(FragmentManager fm) {
            super(fm);
        }
		
		@Override
		public Fragment getItem(int pos) {
			// Any position other than 0 returns the history fragment.
			return (pos == 0) ? searchFragment : historyFragment;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			switch (position) {
			case 0:
				return getString(R.string.Search).toUpperCase();
			case 1:
				return getString(R.string.Favorites).toUpperCase();
			default:
				return null;
			}
		}
		
		@Override
		public int getCount() { 
			return 2; 	
		}	
	}
}
