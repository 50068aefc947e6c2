// Stand-in for the LBS SDK's status listener: 0 when a fix came in, -3 when the network
// location source is unreachable (switched off).
package com.peptalk.client.lbs.android;

public interface LbsStatusListener {
	void onLbsStatusCodeChanged(int statusCode);
}
