// Stand-in for the iFlytek speech SDK's SpeechError: why a recognition session ended without a
// result.
package com.iflytek.speech;

public class SpeechError {
	private final int errorCode;
	private final String errorDesc;

	public SpeechError(int errorCode, String errorDesc) {
		this.errorCode = errorCode;
		this.errorDesc = errorDesc;
	}

	@Override
	public String toString() {
		return errorDesc + " (" + errorCode + ")";
	}
}
