/*
 * Runs the main converter screen. It holds the current from/to currency pair and shares it between
 * a calculator fragment and a chart fragment, shown either as pager pages or, when the layout has
 * no pager, in two fixed containers. The pair comes from a currencycalculator deep link or from
 * preferences, and it is saved back on pause. Rate updates run in CurrencyService. Their progress
 * comes back as EventBus events into setUpdateStatus, which drives the dialog and reloads both
 * currencies once the rates are saved. A Timer restarted on each resume triggers background
 * updates, and ads and app indexing are started from lifecycle callbacks.
 */
package com.lansatia.android.currencycalculator.activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.JobIntentService;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lansatia.android.currencycalculator.R;
import com.lansatia.android.currencycalculator.ScreenController;
import com.lansatia.android.currencycalculator.data.CurrencyDatabase;
import com.lansatia.android.currencycalculator.data.model.MyCurrency;
import com.lansatia.android.currencycalculator.fragment.CalculatorFragment;
import com.lansatia.android.currencycalculator.fragment.ChartFragment;
import com.lansatia.android.currencycalculator.jobs.CountryCurrencyJob;
import com.lansatia.android.currencycalculator.jobs.CurrencyUpdateJob;
import com.lansatia.android.currencycalculator.service.CurrencyService;
import com.lansatia.android.currencycalculator.util.AppPreferences;
import com.lansatia.android.currencycalculator.util.ProgressDialogFragment;
import com.lansatia.common.app.LansatiaApplication;
import com.lansatia.common.ads2.AdsPolicy;
import com.lansatia.common.ads2.AnalyticsTracker;
import com.lansatia.common.rate.Analytics;
import com.lansatia.common.rate.AnalyticsImpl;
import com.lansatia.common.rate.AnalyticsView;
import com.lansatia.common.listener.ads.FullScreenAdListener;
import com.lansatia.common.misc.Sentinel;
import com.lansatia.common.util.AppStateUtils;
import com.google.firebase.appindexing.Action;
import com.google.firebase.appindexing.FirebaseUserActions;
import com.google.firebase.appindexing.builders.Actions;

import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainFragmentActivity extends AppCompatActivity 
			implements FullScreenAdListener {
	
	/**
	 * One minute in milliseconds; multiplied by refreshMinutes to get the update interval.
	 */
	private static final int refreshIntervalMs = 60000;
	private static final String calculatorFragmentTag = "calculator_fragment";
	private static final String chartFragmentTag = "chart_fragment";
	private static final String logTag = MainFragmentActivity.class.getCanonicalName();

	@Inject
	AnalyticsTracker adHelper;
	@Inject
	AdsPolicy adManager;
	
	private boolean autoRefreshEnabled;
	private int refreshMinutes;
	private long lastUpdateTime;
	private Timer refreshTimer;
	/**
	 * Chosen by whoever starts the update; when true, setUpdateStatus shows no progress dialog and
	 * no failure toast.
	 */
	private boolean backgroundUpdate;
	private CurrencyDatabase currencyRepository;
	private CalculatorFragment calculatorFragment;
	private ChartFragment chartFragment;
	private MyCurrency fromCurrency;
	private MyCurrency toCurrency;
	private MainPagerAdapter pagerAdapter;
	private ViewPager viewPager;
	private ProgressDialogFragment progressDialog;
	private ProgressDialogFragment conversionProgress;
	private BroadcastReceiver connectivityReceiver = null;
	/**
	 * Created with the activity on the main thread, so runnables posted from the Timer thread or
	 * from event threads run on the UI thread.
	 */
	private Handler mainHandler = new Handler();
	/**
	 * Last progress step received; STEP_STARTED or STEP_FETCHED means an update is still running.
	 */
	private int updateStatus;
	private Analytics indexingHelper;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		
		ScreenController.getApplicationComponent().injectMainActivity(this);
		
		if (savedInstanceState != null) {
			calculatorFragment = (CalculatorFragment) 
					getSupportFragmentManager().getFragment(savedInstanceState, calculatorFragmentTag);
			chartFragment = (ChartFragment) 
					getSupportFragmentManager().getFragment(savedInstanceState, chartFragmentTag);
		}
	
		// If either instance is missing, both are recreated so the pair stays together.
		if (calculatorFragment == null || chartFragment == null) {
			calculatorFragment = new CalculatorFragment();
			chartFragment = new ChartFragment();
		}
		
		// Which layout was inflated decides the mode: without a pager both fragments go into their
		// own containers through a transaction.
		viewPager = (ViewPager) findViewById(R.id.pager);
		
		if (viewPager == null) {
			FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
			fragmentTransaction.replace(R.id.main_calculator_fragment, calculatorFragment);
			fragmentTransaction.replace(R.id.main_chart_fragment, chartFragment);
			fragmentTransaction.commit();
		} else {
			pagerAdapter = new MainPagerAdapter(getSupportFragmentManager());
			viewPager.setAdapter(pagerAdapter);
		}
		
		setupActionBar();
		// Must follow fragment creation, since loadCurrencies pushes the pair into both fragments.
		loadCurrencies();
		setupAds();
		
		indexingHelper = new AnalyticsImpl(getApplication());
	}
	
	/**
	 * Example: a link whose last path segment is "USD-EUR" splits into USD and EUR, and any extra
	 * parts such as "-GBP" are ignored. Returns true only when both codes are found in the
	 * repository. On false, fields it may already have set are overwritten by loadCurrencies from
	 * preferences.
	 */
	private boolean loadCurrenciesFromUri() {
		Intent intent = getIntent();
		boolean result = false;
		
		if(intent != null && intent.getAction() != null 
				&& Intent.ACTION_VIEW.equals(intent.getAction())) {
			Uri data = intent.getData();
			
			if (data != null && "currencycalculator".equals(data.getScheme())) {
				String path = data.getLastPathSegment();
				if (path != null) {
					String[] symbols = path.split("-");

					if (symbols != null && symbols.length > 1) {
						fromCurrency = currencyRepository.getCurrency(symbols[0]);
						toCurrency = currencyRepository.getCurrency(symbols[1]);
						result = fromCurrency != null && toCurrency != null;
					}
				}
			}
		}
		
		return result;
	}
		
	@Override
	protected void onResume() {
		super.onResume();
		LansatiaApplication.getInstance().onActivityStarted();
		
		// Re-read on every resume so changes made in settings take effect on return.
		autoRefreshEnabled = AppPreferences.isAutoUpdate(getBaseContext());
		refreshMinutes = AppPreferences.getUpdateFrequency(getBaseContext());		
		lastUpdateTime = AppPreferences.getLastUpdate(getBaseContext());
		calculatorFragment.showLastUpdate(lastUpdateTime);
		scheduleAutoRefresh();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		LansatiaApplication.getInstance().onActivityStopped();		
		// No update fires while the screen is paused; onResume schedules a new timer.
		cancelRefreshTimer();
		// Stored here so loadCurrencies restores the same pair next time.
		AppPreferences.setSymbols(getBaseContext(), fromCurrency.code, toCurrency.code);
		
		if (connectivityReceiver != null) {
			unregisterReceiver(connectivityReceiver);
			connectivityReceiver = null;
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		adHelper.trackActivity(this);
		// Registration is paired with the unregister in onStop, so events arrive only between
		// onStart and onStop.
		EventBus.getDefault().register(this);
		// Start and end receive actions built from the current pair, so a pair changed in between
		// gives different titles.
		FirebaseUserActions.getInstance().start(buildIndexAction());
	}
	
	@Override
	protected void onStop() {
		adHelper.clearScreenName();
		EventBus.getDefault().unregister(this);
		FirebaseUserActions.getInstance().end(buildIndexAction());
		super.onStop();
	}
	
	private void setupActionBar() {
		android.support.v7.app.ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setLogo(R.drawable.icon);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.calculator_menu, menu); 
		return true;
	}

	private void loadCurrencies() {
		long startTime = System.currentTimeMillis();
		// Only the time taken by getInstance is measured and logged.
		currencyRepository = CurrencyDatabase.getInstance(getApplicationContext());
		float loadTime = (System.currentTimeMillis() - startTime) / 1000.0f;
		Log.i(logTag, "Load time: " + loadTime);
		
		// Preferences supply the pair when no valid deep link is present.
		if (!loadCurrenciesFromUri()) {
			String symbol1 = AppPreferences.getSymbol1(getBaseContext());
			String symbol2 = AppPreferences.getSymbol2(getBaseContext());
			fromCurrency = currencyRepository.getCurrency(symbol1);
			toCurrency = currencyRepository.getCurrency(symbol2);
		}
		
		calculatorFragment.setCurrencies(fromCurrency, toCurrency);
		chartFragment.setCurrencyPair(fromCurrency.code, toCurrency.code, false);
		calculatorFragment.showLastUpdate(lastUpdateTime);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d(logTag, "Code result: " + resultCode);
		
		// Codes 1 and 2 replace the first or second currency with the "symbol" extra that
		// CoinSelectorFragmentActivity sets; code 3 is the settings screen, whose return only
		// redraws the calculator.
		if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
			String resultSymbol = data.getStringExtra("symbol");
			fromCurrency = currencyRepository.getCurrency(resultSymbol);
			calculatorFragment.selectFirstCurrency(fromCurrency);
			refreshCharts();
		} else if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
			String resultSymbol = data.getStringExtra("symbol");
			toCurrency = currencyRepository.getCurrency(resultSymbol);
			calculatorFragment.selectSecondCurrency(toCurrency);
			refreshCharts();
		} else if (requestCode == 3) {
			calculatorFragment.refreshDisplay();
		}
		
		// Runs after 1.5 s for every result, including cancelled ones, and shows an interstitial
		// only if the app still counts a live activity.
		mainHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				LansatiaApplication app = LansatiaApplication.getInstance();

				if (app.getLastActivityCount() > 0) {
					shouldShowInterstitialAd();
				}
			}	
		}, 1500);
		
		AppStateUtils.recordUserAction(MainFragmentActivity.this);
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean result = false;
		
		// Keys go to the calculator only on pager page 0; in the two-pane layout viewPager is null
		// and keys go to the default handling.
		if (viewPager != null && viewPager.getCurrentItem() == 0) {
			result = calculatorFragment.onKey(keyCode, event);
		}
		
		// Falls back to the default handling when the fragment does not consume the key.
		return (!result) ? super.onKeyUp(keyCode, event) : result;
	}	
	
	private void setupAds() {
		if (adManager.canShowAds()) {
			adManager.showBanner((ViewGroup)findViewById(R.id.page_view_adholder), 
						getString(R.string.lansatia_ad_id));
			adManager.loadInterstitial(getString(R.string.lansatia_ad_interstitial_id));
		}
	}
	
	
	private void refreshCharts() {
		String symbol1 = calculatorFragment.getFromCode();
		String symbol2 = calculatorFragment.getToCode();
		chartFragment.setCurrencyPair(symbol1, symbol2);
	}
	
	private void startCurrencyUpdate(boolean background) {
		// Set before enqueuing, so the progress events of this run see the right mode; the job id
		// is 1.
		backgroundUpdate = background;
		JobIntentService.enqueueWork(this, CurrencyService.class, 1, new Intent());
	}
	
	private void scheduleAutoRefresh() {
		// A frequency of 0 means at most one update per calendar day, checked only on resume, with
		// no timer.
		if (autoRefreshEnabled && refreshMinutes == 0) {
			if (!isUpdatedToday()) {
				startCurrencyUpdate(true);
			}
		} else if (autoRefreshEnabled) {
			Date now = new Date();
			long delayMs;
			
			// Example: refreshMinutes 30 gives 1,800,000 ms. After 40 minutes (2,400,000) an
			// update starts now and the timer waits a full interval; after 10 minutes the first
			// delay is 1,800,000 - 600,000 = 1,200,000 ms. The product is computed in int, which
			// holds it up to 35791 minutes.
			if ((now.getTime() - lastUpdateTime) > (refreshMinutes * refreshIntervalMs)) { 
				startCurrencyUpdate(true);
				delayMs = (refreshMinutes * refreshIntervalMs);
			} else {
				delayMs = (refreshMinutes * refreshIntervalMs) - 
							(now.getTime() - lastUpdateTime);
			}
			
			cancelRefreshTimer();
			
			if (refreshTimer != null) {
				refreshTimer.cancel();
			}
			
			// A cancelled Timer cannot be scheduled again, so a new one is created each time.
			refreshTimer = new Timer();
			// Fixed-delay schedule on the Timer's own thread; RefreshTimerTask posts back to the
			// main thread.
			refreshTimer.schedule(new RefreshTimerTask(), delayMs, refreshMinutes * refreshIntervalMs);
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.menu_refresh) {
			refreshRates();
			indexingHelper.onMainAction();
		} else if (item.getItemId() == R.id.menu_swap) {
			swapCurrencies();
			indexingHelper.onSecondAction();
		} else if (item.getItemId() == R.id.menu_settings) {
			startActivityForResult(new Intent(this, SettingsActivity.class), 3);
		} else if (item.getItemId() == R.id.menu_location) {
			openLocationPicker();
		} else if (item.getItemId() == R.id.menu_custom_value) {
			showCustomPriceDialog();
		}
		
		// Every item is reported as handled, including ids not listed above.
		return true;
	}
	
	private boolean isUpdatedToday() {
		Calendar time = Calendar.getInstance();
		time.setTimeInMillis(lastUpdateTime);
		// With lastUpdateTime 0 the date falls in 1970, so the check is false and an update
		// starts.
		Calendar today = Calendar.getInstance();
		// Compares the year and day-of-year of the last update with now, in the default time zone.
		return time.get(Calendar.YEAR) == today.get(Calendar.YEAR)
				&& time.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR);
	}
	
	private void cancelRefreshTimer() {
		if (refreshTimer != null) {
			// Leaves the field non-null; scheduleAutoRefresh replaces it with a new Timer.
			refreshTimer.cancel();
		}
	}
	
	public void swapCurrencies() {
		MyCurrency tmpCurrency = fromCurrency;
		fromCurrency = toCurrency;
		toCurrency = tmpCurrency;
		// Both fragments get the swapped pair.
		calculatorFragment.setCurrencyPair(fromCurrency, toCurrency);
		chartFragment.setCurrencyPair(fromCurrency.code, toCurrency.code);
		AppStateUtils.recordUserAction(this);
	}
	
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(CurrencyUpdateJob.ProgressEvent ev) {
		setUpdateStatus(ev.step);
	}
	
	public void setUpdateStatus(int status) {
		this.updateStatus = status;
		
		// In the foreground the dialog is created once and reused. It is shown only if no fragment
		// tagged "dialog" is present.
		if (!backgroundUpdate) {
			if (progressDialog == null) {
				progressDialog = ProgressDialogFragment.newInstance(ProgressDialogFragment.CODE_DOWNLOADING);
			}
			
			if (!progressDialog.isAdded()) {
				showDialogFragment(progressDialog);
			}
			
			if (progressDialog != null) {
				switch (status) {
				case CurrencyUpdateJob.STEP_STARTED:
					// Fixed progress values: 20 when started, 70 when fetched, 100 when saved, 0
					// on failure; the last two close the dialog.
					progressDialog.updateProgress(20, getResources().getString(R.string.Downloading));
					break;
				case CurrencyUpdateJob.STEP_FETCHED:
					progressDialog.updateProgress(70, getResources().getString(R.string.Updating));
					break;
				case CurrencyUpdateJob.STEP_SAVED:
					progressDialog.updateProgress(100, getResources().getString(R.string.Finish));
					progressDialog.dismiss();
					break;
				case CurrencyUpdateJob.STEP_FAILED:
					progressDialog.updateProgress(0, getResources().getString(R.string.ConnectionProblem));
					progressDialog.dismiss();
					break;
				}
			}
		}
		
		// Happens in both modes: the currencies are fetched again by code so the calculator uses
		// the newly saved rates.
		if (status == CurrencyUpdateJob.STEP_SAVED) {
			lastUpdateTime = System.currentTimeMillis();
			calculatorFragment.showLastUpdate(lastUpdateTime);
			fromCurrency = currencyRepository.getCurrency(fromCurrency.code);
			toCurrency = currencyRepository.getCurrency(toCurrency.code);
			calculatorFragment.setCurrencies(fromCurrency, toCurrency);
			calculatorFragment.updateConversion();
		} else if (status == CurrencyUpdateJob.STEP_FAILED) {
			if (!backgroundUpdate) {
				Toast.makeText(this, getString(R.string.ConnectionProblem), 
						Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	public void refreshRates() {
		// STEP_STARTED and STEP_FETCHED mean an update is running. Instead of enqueuing another, it
		// is switched to foreground so the dialog appears at the current step.
		boolean updateRunning = updateStatus == CurrencyUpdateJob.STEP_STARTED
				|| updateStatus == CurrencyUpdateJob.STEP_FETCHED;

		if (updateRunning) {
			backgroundUpdate = false;
			setUpdateStatus(updateStatus);
		} else {
			startCurrencyUpdate(false);
		}
		
		AppStateUtils.recordUserAction(this);
	}
	
	public void openLocationPicker() {
		((ScreenController)getApplication()).getJobManager().addJob(new CountryCurrencyJob(this));
		showConversionProgress();
	}
	
	@Subscribe
	public void onEvent (CountryCurrencyJob.LookupState lookupState) {
		// Only progress STATUS_DONE carries a result, and it is handled on the main thread.
		if (lookupState.progress == CountryCurrencyJob.LookupState.STATUS_DONE) {
			// Posted to the main thread because this subscriber has no threadMode and may be
			// called on the thread that posted the event.
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					showConversionResult(lookupState);
				}
			});
		}
	}
	
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(AnalyticsImpl.RateEvent event) {
		AnalyticsView view = new AnalyticsView(this);
		view.show();
	}
	
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(Sentinel event) {
		shouldShowInterstitialAd();
	}
	
	private void showConversionProgress() {
		conversionProgress = ProgressDialogFragment.newInstance(ProgressDialogFragment.CODE_SEARCHING);
		showDialogFragment(conversionProgress);
	}
	
	/**
	 * Both progress dialogs share the tag "dialog", so a new one is skipped while another is
	 * showing; showNow commits at once.
	 */
	private void showDialogFragment(ProgressDialogFragment df) {
		Fragment oldDf = getSupportFragmentManager().findFragmentByTag("dialog");
		
		if (oldDf == null) {
			df.showNow(getSupportFragmentManager(), "dialog");
		}
	}
	
	private void showConversionResult(CountryCurrencyJob.LookupState lookupState) {
		String message;
		
		if (conversionProgress != null) {
			conversionProgress.dismiss();
		} 

		switch (lookupState.status) {
		case CountryCurrencyJob.LookupState.STATUS_CANCELLED:
			message = getResources().getString(R.string.ConnectionProblem);
			break;
		case CountryCurrencyJob.LookupState.STATUS_NO_COUNTRY_CURRENCY:
			message = getResources().getString(R.string.CountryError);
			break;
		case CountryCurrencyJob.LookupState.STATUS_CURRENCY_MISSING:
			message = getResources().getString(R.string.CurrencyError);
			break;
		// Any other status counts as found and replaces the first currency.
		default:
			message = getResources().getString(R.string.CurrencyFound);
			fromCurrency = lookupState.currency;
			calculatorFragment.selectFirstCurrency(fromCurrency);
			chartFragment.setCurrencyPair(fromCurrency.code, toCurrency.code, true);
			break;
		}

		Toast.makeText(this, message, Toast.LENGTH_LONG).show();
	}
	
	public void showCustomPriceDialog() {
		Dialog dialog = buildCustomPriceDialog(fromCurrency, toCurrency);
		dialog.show();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
		try {
			// Same rule as the other activity: saved only when both fragments are attached, and
			// any exception is logged instead of thrown.
			if (calculatorFragment.isAdded() && 
	            chartFragment.isAdded()) {    
		        getSupportFragmentManager().
		            putFragment(outState, calculatorFragmentTag, calculatorFragment);   
		        getSupportFragmentManager().
		            putFragment(outState, chartFragmentTag, chartFragment);
	        }
		} catch(Exception ex) {
			Log.e(logTag, "onSaveInstanceState", ex);
		}
	}
	
	/**
	 * Build and return a custom price dialog
	 * @param fromCurrency
	 * @param toCurrency
	 * @return a new dialog box
	 */
	private Dialog buildCustomPriceDialog(MyCurrency fromCurrency, MyCurrency toCurrency) {		
		System.out.println("CREATE CUSTOM PRICE DIALOG!!");
		EditText priceInput;
		LayoutInflater factory = LayoutInflater.from(this);
		View view = factory.inflate(R.layout.custom_price_dialog, null);
		TextView symbolFrom = (TextView) view.findViewById(R.id.custom_price_dialog_symbol_from);		
		// The dialog asks for the price of one unit of the first currency, prefilled with the
		// calculator's current conversion of 1.0.
		symbolFrom.setText("1 " + fromCurrency.code);
		TextView symbolTo = (TextView) view.findViewById(R.id.custom_price_dialog_symbol_to);
		symbolTo.setText(toCurrency.code);
		priceInput = (EditText) view.findViewById(R.id.custom_price_dialog_price);	
		priceInput.setText(calculatorFragment.formatAmount(calculatorFragment.convertAmount(1.0,false)));
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getResources().getString(R.string.CustomPrice));
		builder.setView(view);
		final AlertDialog dialog = builder.create();
		dialog.setButton (AlertDialog.BUTTON_POSITIVE, 
				getString(R.string.accept), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						try  {
							// A comma is turned into a dot, so "1,25" parses as 1.25; unparsable
							// input is logged and the price is left unchanged.
							float customPrice = Float.valueOf(priceInput.getText().toString().replace(",", "."));
							calculatorFragment.setCustomPrice(customPrice);	
						} catch (NumberFormatException e) {
							Log.e(logTag, "NumberFormatException");
						}
					}      
				});
		dialog.setButton (AlertDialog.BUTTON_NEGATIVE, 
				getString(R.string.reset), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Reset passes 0 as the custom price.
						calculatorFragment.setCustomPrice(0);	
					}           
				});		
		return dialog; 
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);	
		
		// Only the two-pane layout is rebuilt here; the pair and calculator settings are saved
		// first because loadCurrencies reads them back for the new fragments.
		if (viewPager == null) {
			AppPreferences.setSymbols(getBaseContext(), fromCurrency.code, toCurrency.code);
			calculatorFragment.saveSettings();
			// The link's pair was taken at start; from now on the saved pair is the user's.
			setIntent(new Intent());
			setContentView(R.layout.main);	
			calculatorFragment = new CalculatorFragment();
			chartFragment = new ChartFragment();	
			loadCurrencies();
			setupAds();	
			FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
			fragmentTransaction.replace(R.id.main_calculator_fragment, calculatorFragment);
			fragmentTransaction.replace(R.id.main_chart_fragment, chartFragment);
			// commitAllowingStateLoss lets the replacement proceed even after the state has been
			// saved.
			fragmentTransaction.commitAllowingStateLoss();
		}		
	}
	
	@Override
	public void onBackPressed() {
		// When an interstitial is loaded, Back shows it instead of leaving, so leaving takes
		// another press.
		if (!shouldShowInterstitialAd()) {
			super.onBackPressed();
		}
	}
	
	/**
	 * Returns true only if an ad was loaded and showInterstitial was called.
	 */
	public boolean shouldShowInterstitialAd() {
		boolean loaded = adManager.isAdLoaded();
		if (loaded) adManager.showInterstitial(getString(R.string.lansatia_ad_interstitial_id));
		return loaded;
	}
	
	@Override
	public void onAdDismissed() {
		Log.i(logTag, "adFullScreenDismiss");	
	}
	
	/**
	 * Runs on the Timer's background thread once per interval.
	 */
	class RefreshTimerTask extends TimerTask {
		@Override
		public void run() {
			// Handed to the main thread, where the flag is read; an update already running, such
			// as one the user started, keeps its dialog.
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					if (updateStatus != CurrencyUpdateJob.STEP_STARTED
							&& updateStatus != CurrencyUpdateJob.STEP_FETCHED) startCurrencyUpdate(true);
				}
			});
		}	
	}
	
	/**
	 * Pager Adapter - Link between fragments and Viewpager
	 *
	 */
	public class MainPagerAdapter extends FragmentPagerAdapter {

		public MainPagerAdapter(FragmentManager fm) {
            super(fm);
        }
		
		@Override
		public Fragment getItem(int pos) {
			// Any position other than 0 returns the chart fragment.
			return (pos == 0) ? calculatorFragment : chartFragment;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			switch (position) {
			case 0:
				return getString(R.string.Calculator).toUpperCase();
			case 1:
				return getString(R.string.Chart).toUpperCase();
			default:
				return null;
			}
		}
		
		@Override
		public int getCount() { 
			return 2; 	
		}	
	}
	
	/**
	 * The title comes from a format resource filled with "CODE name" for each currency. The URI
	 * appends "FROM-TO", the same hyphen form that loadCurrenciesFromUri splits.
	 */
	public Action buildIndexAction() {
		String indexTitle = getString(R.string.indexer_title, 
				fromCurrency.code + " " + fromCurrency.name,
				toCurrency.code + " " + toCurrency.name);
		Action action = Actions.newView(indexTitle, 
				Uri.parse(getString(R.string.index_uri)).buildUpon()
				.appendPath(fromCurrency.code + "-" + toCurrency.code).build().toString());
		Log.d(logTag, "App Indexing title: " + indexTitle);
		return action;
	}
}
