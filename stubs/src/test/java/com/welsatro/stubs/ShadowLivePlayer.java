// Stand-in for the native livePlayer library behind com.galsavan.mliveplayer.media.LivePlayer
// (an RTSP decoder and renderer that is not rebuilt): a Robolectric shadow of its native methods.
// _start hands the player one blank frame through the Java callbacks the native side uses
// (createBitmap, then drawVideoFrame), sized by the stream type named in the source address;
// _getWidth/_getHeight give that size and _rtspInteractiveState reports a good handshake (0).
// The other native methods keep Robolectric's default of doing nothing.
package com.welsatro.stubs;

import com.galsavan.mliveplayer.media.LivePlayer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.lang.reflect.Method;

@Implements(LivePlayer.class)
public class ShadowLivePlayer {
	@RealObject
	private LivePlayer player;

	private String source;
	private int width;
	private int height;

	@Implementation
	protected void _setSource(String path, int rtpOverTcp) {
		source = path;
	}

	@Implementation
	protected int _start() {
		// StreamingType=1 is QCIF, 2 is QVGA, anything else CIF, as the player screen reads it.
		String s = source == null ? "" : source.toLowerCase();
		if (s.contains("streamingtype=1")) {
			width = 176;
			height = 144;
		} else if (s.contains("streamingtype=2")) {
			width = 320;
			height = 240;
		} else {
			width = 352;
			height = 288;
		}
		callBack("createBitmap", new Class<?>[] {int.class, int.class}, width, height);
		callBack("drawVideoFrame", new Class<?>[0]);
		return 0;
	}

	@Implementation
	protected int _getWidth() {
		return width;
	}

	@Implementation
	protected int _getHeight() {
		return height;
	}

	/** 0: the RTSP exchange (the SDP) went through; above 0 the player reports the camera down. */
	@Implementation
	protected int _rtspInteractiveState() {
		return 0;
	}

	private void callBack(String name, Class<?>[] types, Object... args) {
		try {
			Method m = LivePlayer.class.getDeclaredMethod(name, types);
			m.setAccessible(true);
			m.invoke(player, args);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(name, e);
		}
	}
}
