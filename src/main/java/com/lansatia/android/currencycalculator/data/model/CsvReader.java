package com.lansatia.android.currencycalculator.data.model;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.Vector;

/**
 * Reads a CSV file and prints the first column and column count of each line.
 */
public class CsvReader {

	public static void main(final String[] args) {
		new CsvReader().read();
	}

	public void read() {
		try {
			FileInputStream fstream = new FileInputStream("/Users/sampleuser/Documents/workspace/Csvtest/src/countrylist.csv");
			// Get the object of DataInputStream
			DataInputStream in = new DataInputStream(fstream);
			BufferedReader br = new BufferedReader(new InputStreamReader(in));
			String strLine;
			// Read File Line By Line
			while ((strLine = br.readLine()) != null) {
				// Print the content on the console
				Vector<String> columns = getColumns(strLine);
				System.out.println("id: " + columns.get(0) + " rows: " + columns.size());
			}
			// Close the input stream
			in.close();
		} catch (final Exception e) {// Catch exception if any
			System.err.println("Error: " + e.getMessage());
		}
	}

	private static final int	NONE	= 0;
	private static final int	WORD	= 1;
	private static final int	NEXT	= 2;

	/**
	 * Splits one line on commas outside double quotes and keeps only quoted text, so "a", x ,"b"
	 * gives [a, b], and a line with no quote gives one empty column.
	 */
	public static final Vector<String> getColumns( final String line ) {
		final Vector<String> v = new Vector<String>();
		StringBuffer column = new StringBuffer();
		int state = NONE;
		for( int i = 0; i < line.length(); i ++ ) {
			final char c = line.charAt( i );
			switch( state ) {
				case NONE:
					if( c == '"' ) {
						column = new StringBuffer();
						state = WORD;
					}
					break;
				case WORD:
					if( c == '"' ) {
						state = NEXT;
					} else {
						column.append( c );
					}
					break;
				case NEXT:
					// a comma closes the column; the next quote opens a new word
					if( c == ',' ) {
						v.add( column.toString() );
						column = new StringBuffer();
						state = NONE;
					} else if( c == '"' ) {
						// A quote right after a closing quote reopens the same column and both
						// quotes are dropped, so "a""b" gives ab.
						state = WORD;
					}
					break;
			}
		}
		// The last column has no trailing comma, so it is added after the loop.
		v.add( column.toString() );
		return v;
	}
}
