// Stand-in for the iFlytek speech SDK's RecognizerDialog: there is no microphone or recognition
// server, so show() opens a dialog where the words are typed (EditText android.R.id.edit); OK
// hands them over as one result and ends the session, cancel ends it with an error.
package com.iflytek.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

import com.iflytek.speech.RecognizerResult;
import com.iflytek.speech.SpeechError;

import java.util.ArrayList;

public class RecognizerDialog {
	/** Error code of a session the user cancelled. */
	private static final int ERROR_CANCELLED = 20001;

	private final Context context;
	private String engine;
	private RecognizerDialogListener listener;

	/** params (the application id) only matter to the recognition server, which is not here. */
	public RecognizerDialog(Context context, String params) {
		this.context = context;
	}

	/** engine names the vocabulary (e.g. "poi" for place names); shown as the input hint. */
	public void setEngine(String engine, String params, String grammar) {
		this.engine = engine;
	}

	public void setListener(RecognizerDialogListener listener) {
		this.listener = listener;
	}

	public void show() {
		final EditText input = new EditText(context);
		input.setId(android.R.id.edit);
		input.setHint(engine);
		new AlertDialog.Builder(context)
				.setTitle("语音输入")
				.setView(input)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (listener != null) {
							ArrayList<RecognizerResult> results = new ArrayList<RecognizerResult>();
							results.add(new RecognizerResult(input.getText().toString()));
							listener.onResults(results, true);
							listener.onEnd(null);
						}
					}
				})
				.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				})
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
						if (listener != null) {
							listener.onEnd(new SpeechError(ERROR_CANCELLED, "user cancelled"));
						}
					}
				})
				.show();
	}
}
