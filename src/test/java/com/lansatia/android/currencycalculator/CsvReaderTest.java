/*
 * Checks CsvReader's static column splitter on quoted, unquoted and empty lines. It then runs
 * CsvReader.main with System.err redirected into a buffer, to see that a failed read is reported
 * with an "Error: " prefix.
 */
package com.lansatia.android.currencycalculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lansatia.android.currencycalculator.data.model.CsvReader;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;

import org.junit.Test;

public class CsvReaderTest {

    @Test
    public void keepsQuotedColumnsAndReportsMissingFile() {
        // Unquoted text between quoted columns is dropped, so the x never reaches the result.
        assertEquals(Arrays.asList("a", "b"), CsvReader.getColumns("\"a\", x ,\"b\""));
        assertEquals(Arrays.asList("ab"), CsvReader.getColumns("\"a\"\"b\""));
        // a line with no quote holds no quoted text
        assertEquals(Arrays.asList(""), CsvReader.getColumns("x,y"));
        assertEquals(Arrays.asList(""), CsvReader.getColumns(""));

        // main reads a file at a fixed path that does not exist here
        PrintStream err = System.err;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Autoflush gets each print into the buffer before it is read, and the finally block
        // restores the real stream even if main throws.
        System.setErr(new PrintStream(out, true));
        try {
            CsvReader.main(new String[0]);
        } finally {
            System.setErr(err);
        }
        assertTrue(out.toString(), out.toString().startsWith("Error: "));
    }
}
