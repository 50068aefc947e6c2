// Stand-in for the iFlytek speech SDK's RecognizerResult: the text of one recognition result.
package com.iflytek.speech;

public class RecognizerResult {
	public String text;

	public RecognizerResult(String text) {
		this.text = text;
	}
}
