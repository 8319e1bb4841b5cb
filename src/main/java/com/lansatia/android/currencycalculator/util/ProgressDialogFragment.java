/*
 * Shows a progress dialog whose message depends on a code given to newInstance. The code travels
 * in the fragment arguments, so it can be read again whenever onCreateDialog runs. The created
 * dialog is kept in a field so updateProgress can change its progress and message later.
 */
package com.lansatia.android.currencycalculator.util;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.lansatia.android.currencycalculator.R;

public class ProgressDialogFragment extends DialogFragment {
   public static final int CODE_DOWNLOADING = 1;
   public static final int CODE_SEARCHING = 2;

   private ProgressDialog progressDialog;

   public static ProgressDialogFragment newInstance(int code) {
      ProgressDialogFragment frag = new ProgressDialogFragment();

      Bundle args = new Bundle();
      args.putInt("code", code);
      frag.setArguments(args);

      return frag;
   }

   @Override
   public Dialog onCreateDialog(final Bundle savedInstanceState) {
      // Only CODE_DOWNLOADING and CODE_SEARCHING create a dialog; any other code leaves
      // progressDialog as it was.
      switch (this.getArguments().getInt("code")) {
         case CODE_DOWNLOADING:
            this.progressDialog = createDownloadingDialog();
            break;
         case CODE_SEARCHING:
            this.progressDialog = createSearchingDialog();
            break;
      }

      return this.progressDialog;
   }

   public ProgressDialog createDownloadingDialog() {
      ProgressDialog dialog = new ProgressDialog(this.getActivity());
      dialog.setIndeterminate(false);
      dialog.setMessage(this.getString(R.string.Downloading));
      // Cancelable, so the back key can dismiss it.
      dialog.setCancelable(true);

      return dialog;
   }

   public ProgressDialog createSearchingDialog() {
      ProgressDialog dialog = new ProgressDialog(this.getActivity());
      dialog.setIndeterminate(false);
      dialog.setMessage(this.getString(R.string.Searching));
      dialog.setCancelable(true);

      return dialog;
   }

   public void updateProgress(int i, String message) {
      // Does nothing until onCreateDialog has created the dialog.
      if (this.progressDialog != null) {
         this.progressDialog.setProgress(i);
         this.progressDialog.setMessage(message);
      }
   }
}
