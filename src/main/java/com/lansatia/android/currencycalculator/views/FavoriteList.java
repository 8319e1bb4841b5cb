/*
 * A variant of CurrencyList for favorite and recent currencies. Its adapter wraps the inherited
 * cursor adapter and inserts one header row right after the leading run of rows whose column 3
 * equals 1, so list positions past the header map to one lower cursor position. An observer on the
 * cursor adapter recounts that run and renotifies the list whenever the cursor changes, for
 * example after refresh requeries it. close, refresh and getCurrency reach the cursor through
 * getCursorAdapter, because the list's adapter is not itself a CursorAdapter.
 */
package com.lansatia.android.currencycalculator.views;

import android.content.Context;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.lansatia.android.currencycalculator.R;
import com.lansatia.android.currencycalculator.cache.BitmapCache;
import com.lansatia.android.currencycalculator.data.CurrencyDatabase;
import com.lansatia.android.currencycalculator.data.model.MyCurrency;

public class FavoriteList extends CurrencyList {
	private CurrencyDatabase database;
	private static int TYPE_FREQUENT = 0;
	private static int TYPE_HEADER = 1;
	private static int TYPE_REGULAR = 2;

	public FavoriteList(Context context, AttributeSet attrs) {
		super(context, attrs);
		database = CurrencyDatabase.getInstance(context);
		// The wrapping adapter is not a SectionIndexer, so fast scroll is turned off.
		setFastScrollEnabled(false);
	}

	@Override
	public void loadCurrencies(final BitmapCache imageManager) {
		this.imageManager = imageManager;
		Cursor recent = database.getFavoriteAndRecentCursor(50);
		final FavoriteListAdapter adapter = new FavoriteListAdapter(
				new CurrencyCursorAdapter(getContext(), recent));
		setAdapter(adapter);
	}

	@Override
	public void close() {
		((FavoriteListAdapter) getAdapter()).getCursorAdapter().getCursor().close();
	}

	@Override
	public MyCurrency getCurrency(final int position) {
		Cursor cursor = ((FavoriteListAdapter) getAdapter()).getCursorAdapter().getCursor();
		final int tempPos = cursor.getPosition();
		MyCurrency item = null;
		final int type = getAdapter().getItemViewType(position);
		// The header row has no currency, so null is returned for it.
		if (type != TYPE_HEADER) {
			// Frequent rows map straight to the cursor, while regular rows shift back by one to
			// skip the header.
			cursor.moveToPosition(
				type == TYPE_FREQUENT ? position : 
					type == TYPE_REGULAR ? position - 1 : -1);
			String code = cursor.getString(1);
			cursor.moveToPosition(tempPos);
			item = database.getCurrency(code);
		}
		return item;
	}

	@Override
	public void refresh() {
		((FavoriteListAdapter) getAdapter()).getCursorAdapter().getCursor().requery();
	}

	public class FavoriteListAdapter extends BaseAdapter {
		private CursorAdapter cursorAdapter = null;
		private TextView headerView;
		private int frequentCount;

		public FavoriteListAdapter(final CursorAdapter adapter) {
			cursorAdapter = adapter;
			updateFrequentCount();
			cursorAdapter.registerDataSetObserver(new DataSetObserver() {
				@Override
				public void onChanged() {
					updateFrequentCount();
					notifyDataSetChanged();
				}

				@Override
				public void onInvalidated() {
					updateFrequentCount();
					notifyDataSetInvalidated();
				}

			});

			DisplayMetrics metrics = new DisplayMetrics();
			metrics.setToDefaults();
			headerView = new TextView(getContext());
			headerView.setText(getResources().getString(R.string.FrequentlyUsed));
			// The padding of 4 is scaled by the density from the default display metrics.
			int padding = (int) (4 * metrics.density);
			headerView.setPadding(padding, padding, padding, padding);
			headerView.setTextColor(Color.WHITE);
			headerView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
			headerView.setTypeface(Typeface.DEFAULT_BOLD);
			headerView.setBackgroundResource(android.R.color.darker_gray);
		}

		/**
		 * Counts only the leading rows flagged 1 and stops at the first row that is not; for
		 * example, flags 1, 1, 0, 1 give 2. The cursor position is restored afterwards.
		 */
		private void updateFrequentCount() {
			frequentCount = 0;
			Cursor cursor = cursorAdapter.getCursor();
			final int tempPos = cursor.getPosition();
			if (cursor.moveToFirst()) {
				do {
					if (cursor.getInt(3) == 1)
						frequentCount++;
					else
						break;
				} while (cursor.moveToNext());
			}
			cursor.moveToPosition(tempPos);
		}

		@Override
		public int getCount() {
			// One extra row is added for the header, which is shown even when the cursor is empty.
			return cursorAdapter.getCount() + 1;
		}

		@Override
		public Object getItem(final int position) {
			// Rows after the header sit one place lower in the cursor.
			return cursorAdapter.getItem(position > frequentCount ? position - 1 : position);
		}

		@Override
		public long getItemId(final int position) {
			return cursorAdapter.getItemId(position > frequentCount ? position - 1 : position);
		}

		@Override
		public int getViewTypeCount() {
			return 3;
		}

		/**
		 * With frequentCount 2, positions 0 and 1 are frequent, 2 is the header, and 3 onward are
		 * regular rows that read cursor rows 2 onward.
		 */
		@Override
		public int getItemViewType(final int position) {
			if (position < frequentCount) {
				return TYPE_FREQUENT;
			} else if (position == frequentCount) {
				return TYPE_HEADER;
			} else {
				return TYPE_REGULAR;
			}
		}

		@Override
		public boolean areAllItemsEnabled() {
			return cursorAdapter.areAllItemsEnabled();
		}

		@Override
		public boolean isEnabled(final int position) {
			return cursorAdapter.isEnabled(position);
		}

		@Override
		public View getView(final int position, final View convertView, final ViewGroup parent) {
			View v = null;
			if (getItemViewType(position) == TYPE_REGULAR)
				v = cursorAdapter.getView(position - 1, convertView, parent);
			else if (getItemViewType(position) == TYPE_HEADER) {
				// The same header TextView instance is returned every time, and convertView is
				// ignored for it.
				v = headerView;
			} else
				v = cursorAdapter.getView(position, convertView, parent);
			return v;
		}

		protected CursorAdapter getCursorAdapter() {
			return cursorAdapter;
		}
	}
}
