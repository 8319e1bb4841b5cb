/*
 * A fast-scrolling list of currencies backed by a cursor from CurrencyDatabase. loadCurrencies
 * runs an unfiltered search, derives alphabet sections from the first letter of each symbol, and
 * installs an inner CursorAdapter that inflates one row layout per item. filterCurrencies reruns
 * the search through the adapter's filter, and changeCursor rebuilds the sections for the new
 * cursor. Position lookups read column 1, the symbol, and fetch the full record from the database.
 */
package com.lansatia.android.currencycalculator.views;

import android.content.Context;
import android.database.Cursor;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;

import com.lansatia.android.currencycalculator.R;
import com.lansatia.android.currencycalculator.cache.BitmapCache;
import com.lansatia.android.currencycalculator.data.CurrencyDatabase;
import com.lansatia.android.currencycalculator.data.model.MyCurrency;

import java.util.ArrayList;
import java.util.List;

public class CurrencyList extends ListView {
	/**
	 * The layout inflated for each row must inflate to a CoinItemView, because newView casts it.
	 * Change it through setCurrencyViewId before rows are created.
	 */
	private int currencyViewId = R.layout.coinitemview;

	protected BitmapCache imageManager;
	protected CurrencyDatabase currencyDatabase;
	private int[] sectionForPosition;
	private int[] sectionStartPositions;
	private List<Character> sectionLetters;

	public CurrencyList(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		currencyDatabase = CurrencyDatabase.getInstance(context);
		setFastScrollEnabled(true);
	}

	public void loadCurrencies(final BitmapCache imageManager) {
		this.imageManager = imageManager;
		Cursor cursor = currencyDatabase.searchCurrencies(null);
		// Sections are built from this unfiltered cursor, and again from each cursor that
		// filterCurrencies hands to the adapter.
		buildSections(cursor);
		final CurrencyCursorAdapter adapter = new CurrencyCursorAdapter(getContext(), cursor);
		setAdapter(adapter);
	}
	
	/**
	 * Groups consecutive rows by the first character of column 1, so the cursor must be sorted for
	 * each letter to form one section. Example: AED, AUD, BRL give letters [A, B],
	 * sectionForPosition [0, 0, 1] and start positions [0, 2]. An empty cursor leaves the earlier
	 * arrays untouched.
	 */
	private void buildSections(Cursor cursor) {
		if (cursor.moveToFirst()) {
			// '-' seeds the comparison, so the first row opens a section unless its symbol starts
			// with '-'.
			char prevLetter = '-';
			sectionForPosition = new int[cursor.getCount()];
			sectionLetters = new ArrayList<Character>();
			List<Integer> sectionLengths = new ArrayList<Integer>();
			int pos = 0;
			do {
				if (prevLetter != cursor.getString(1).charAt(0)) {
					prevLetter = cursor.getString(1).charAt(0);
					sectionLetters.add(prevLetter);
					sectionLengths.add(1);
				}
				else {
					Integer temp = sectionLengths.get(sectionLengths.size() - 1);
					sectionLengths.set(sectionLengths.size() - 1, ++temp);
				}
				sectionForPosition[pos++] = sectionLetters.size() - 1;
			} while (cursor.moveToNext());
			
			sectionStartPositions = new int[sectionLengths.size()];
			sectionStartPositions[0] = 0;
			for (int i = 1; i < sectionLengths.size(); i++) {
				// Each section starts at the previous start plus the previous section's length.
				sectionStartPositions[i] = sectionStartPositions[i-1] + sectionLengths.get(i-1);
			}
		}
	}

	public void filterCurrencies(final String name) {
		((CursorAdapter) getAdapter()).getFilter().filter(name);
	}

	/**
	 * The shared cursor's position is saved and restored so the cursor is left where it was.
	 */
	public MyCurrency getCurrency(final int position) {
		Cursor cursor = ((CursorAdapter) getAdapter()).getCursor();
		final int tempPos = cursor.getPosition();
		cursor.moveToPosition(position);
		final String symbol = cursor.getString(1);
		cursor.moveToPosition(tempPos);
		return currencyDatabase.getCurrency(symbol);
	}

	public void setCurrencyViewId(final int id) {
		currencyViewId = id;
	}

	public void refresh() {
		((CursorAdapter) getAdapter()).getCursor().requery();
	}

	public void close() {
		((CursorAdapter) getAdapter()).getCursor().close();
	}

	protected class CurrencyCursorAdapter extends CursorAdapter implements SectionIndexer {
		private LayoutInflater inflater;

		public CurrencyCursorAdapter(final Context context, final Cursor cursor) {
			super(context, cursor);
			inflater = LayoutInflater.from(context);
		}

		@Override
		public void bindView(final View view, final Context context, final Cursor cursor) {
			if (view instanceof CoinItemView) {
				final CoinItemView item = (CoinItemView) view;
				item.setCoinSymbol(cursor.getString(1));
				item.setCoinName(cursor.getString(2));
			}
		}

		@Override
		public View newView(final Context context, final Cursor cursor, final ViewGroup parent) {
			final CoinItemView view = (CoinItemView) inflater.inflate(currencyViewId, parent, false);
			view.setImageManager(imageManager);
			return view;
		}

		@Override
		public void changeCursor(final Cursor cursor) {
			// Sections are rebuilt before the swap so the fast-scroll index matches the new rows;
			// a null cursor keeps the old ones.
			if (cursor != null) buildSections(cursor);
			super.changeCursor(cursor);
		}

		/**
		 * A null constraint searches with null, which is the same unfiltered query loadCurrencies
		 * uses.
		 */
		@Override
		public Cursor runQueryOnBackgroundThread(final CharSequence constraint) {
			String value = null;
			if (constraint != null)
				value = constraint.toString();
			return currencyDatabase.searchCurrencies(value);
		}

		@Override
		public int getPositionForSection(int section) {
			// These arrays come from the last buildSections run on a non-empty cursor.
			return sectionStartPositions[section];
		}

		@Override
		public int getSectionForPosition(int position) {
			return sectionForPosition[position];
		}

		@Override
		public Object[] getSections() {
			return sectionLetters.toArray();
		}
	}

	public void setImageManager(final BitmapCache imageManager) {
		this.imageManager = imageManager;
	}

}
