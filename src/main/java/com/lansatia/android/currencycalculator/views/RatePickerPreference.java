/*
 * A preference whose dialog edits a single float rate. The field shows the stored value when the
 * dialog opens; on OK the text is parsed, persisted and passed to an optional RateListener.
 */
package com.lansatia.android.currencycalculator.views;

import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

import com.crashlytics.android.Crashlytics;
import com.lansatia.android.currencycalculator.R;

public class RatePickerPreference extends DialogPreference {
	private EditText rateInput;
	private RateListener rateListener;

	public RatePickerPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		setDialogLayoutResource(R.layout.rate_picker_dialog);
	}

	public void setRateListener(RateListener rateListener) {
		this.rateListener = rateListener;
	}

	@Override
	protected void onDialogClosed(boolean positiveResult) {
		super.onDialogClosed(positiveResult);
		if (positiveResult) {
			String result = rateInput.getText().toString();
			// Empty input leaves the stored rate unchanged.
			if (result != null && !result.isEmpty()) {
				try {
					float rate = Float.valueOf(result);
					persistFloat(rate);
					if (rateListener != null)
						rateListener.onRateChanged(rate);
				} catch (NumberFormatException e) {
					// Unparsable text is only logged to Crashlytics; nothing is persisted and the
					// listener is not called.
					Crashlytics.logException(e);
				}
			}
		}
	}

	@Override
	protected void onBindDialogView(View view) {
		super.onBindDialogView(view);
		rateInput = (EditText) view.findViewById(R.id.rate_value);
		// Shows 0 when no rate has been saved yet.
		float rate = getPersistedFloat(0);
		rateInput.setText(rate + "");
	}

	public static interface RateListener {
		void onRateChanged(float rate);
	}

}
