/*
 * Carries one received packet's data and its metadata: length, payload format, timestamp, marker
 * bit, a byte buffer and several state and flag fields. All of them are private fields reached
 * through paired getters and setters, or set at once by the full constructor.
 */
package com.welsatro.yixing.bean;

public class ResultData {
	private int len;	
	private int fRTPPayloadFormat;
	private long frtpTimestamp;
	private int frtpMarkerBit; 
	/**
	 * The no-argument constructor keeps this fresh 2048-byte array; the full constructor and
	 * setBuffer swap in the caller's array reference, so later changes to that array show here.
	 */
	private byte[] buffer=new byte[2048];
	private int dataState;
	private int firstState;
	private int nSeqNum;
	private int NALTYPE;
	private int WRONGFLG;

	/**
	 * Leaves every numeric field at 0 and the buffer at its 2048-byte default.
	 */
	public ResultData() {

	}

	/**
	 * frtpPayloadFormat arrives as a char and is widened to int when stored, so the getter returns
	 * its numeric code; for example, 'a' is stored as 97.
	 */
	public ResultData( int len, char frtpPayloadFormat, long frtpTimestamp, int frtpMarkerBit,
            byte[] buffer, int dataState,int firstState, int nSeqNum, int nALTYPE,int wRONGFLG) {
		super();
		this.len = len;
		this.fRTPPayloadFormat = frtpPayloadFormat;
		this.frtpTimestamp = frtpTimestamp;
		this.frtpMarkerBit = frtpMarkerBit;
		this.buffer = buffer;
		this.dataState = dataState;
		this.firstState = firstState;
		this.nSeqNum = nSeqNum;
		this.NALTYPE = nALTYPE;
		this.WRONGFLG = wRONGFLG;
	}

	/**
	 * len is stored on its own and never checked against buffer.length.
	 */
	public int getLen() {
		return len;
	}

	public void setLen(int len) {
		this.len = len;
	}

	public int getFRTPPayloadFormat() {
		return fRTPPayloadFormat;
	}

	public void setFRTPPayloadFormat(int fRTPPayloadFormat) {
		this.fRTPPayloadFormat = fRTPPayloadFormat;
	}

	public long getFrtpTimestamp() {
		return frtpTimestamp;
	}

	public void setFrtpTimestamp(long frtpTimestamp) {
		this.frtpTimestamp = frtpTimestamp;
	}

	public int getFrtpMarkerBit() {
		return frtpMarkerBit;
	}

	public void setFrtpMarkerBit(int frtpMarkerBit) {
		this.frtpMarkerBit = frtpMarkerBit;
	}

	public byte[] getBuffer() {
		return buffer;
	}

	public void setBuffer(byte[] buffer) {
		this.buffer = buffer;
	}

	public int getDataState() {
		return dataState;
	}

	/**
	 * The parameter flg is what is stored as dataState.
	 */
	public void setDataState(int flg) {
		this.dataState = flg;
	}

	public int getFirstState() {
		return firstState;
	}

	public void setFirstState(int firstState) {
		this.firstState = firstState;
	}

	public int getNSeqNum() {
		return nSeqNum;
	}

	public void setNSeqNum(int nSeqNum) {
		this.nSeqNum = nSeqNum;
	}

	public int getNALTYPE() {
		return NALTYPE;
	}

	public void setNALTYPE(int nALTYPE) {
		this.NALTYPE = nALTYPE;
	}

	public int getWRONGFLG() {
		return WRONGFLG;
	}

	public void setWRONGFLG(int wRONGFLG) {
		this.WRONGFLG = wRONGFLG;
	}
	
	
}
