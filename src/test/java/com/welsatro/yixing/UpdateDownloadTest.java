package com.welsatro.yixing;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.widget.ListView;

import com.welsatro.yixing.ui.LoginActivity;
import com.welsatro.yixing.ui.MainActivity;
import com.welsatro.yixing.ui.R;
import com.welsatro.yixing.ui.YiXingApplication;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The update prompt (loginStatue 2) on LoginActivity downloads the server's package; the main screen's more page "update" item. */
public class UpdateDownloadTest extends AppTestSupport {

	private static String title(Dialog dialog) {
		return String.valueOf(shadowOf((AlertDialog) dialog).getTitle());
	}

	private static void click(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** First start of a version the server no longer allows, up to its update prompt. */
	private AlertDialog updatePrompt() throws InterruptedException {
		server.setVersions("2.0", "1.5");
		Robolectric.buildActivity(LoginActivity.class).setup();
		AlertDialog terms = waitForDialog(null);
		click(terms, AlertDialog.BUTTON_POSITIVE);
		AlertDialog hint = waitForDialog(terms);
		click(hint, AlertDialog.BUTTON_POSITIVE);
		AlertDialog update = waitForDialog(hint);
		assertEquals("程序更新:", title(update));
		String message = String.valueOf(shadowOf(update).getMessage());
		assertTrue(message, message.endsWith(server.getBaseUrl() + "v/YX.apk"));
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()); // no main screen
		return update;
	}

	private static ProgressDialog downloadProgress() {
		for (Dialog dialog : ShadowDialog.getShownDialogs())
			if (dialog instanceof ProgressDialog && "下载安装包".equals(title(dialog)))
				return (ProgressDialog) dialog;
		return null;
	}

	/** The more page's item at position, then the dialog it opens. */
	private static AlertDialog moreItem(MainActivity main, int position) throws InterruptedException {
		Dialog before = ShadowDialog.getLatestDialog();
		ListView more = (ListView) main.findViewById(R.id.more_function_lv);
		more.performItemClick(more.getAdapter().getView(position, null, more), position, position);
		return waitForDialog(before);
	}

	@Test
	public void updatePromptDownloadsPackageAndHandsItToInstaller() throws Exception {
		click(updatePrompt(), AlertDialog.BUTTON_POSITIVE);

		Intent install = waitForStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(install.getData().getPath());
		assertEquals(40960, apk.length());
		assertTrue(new String(Files.readAllBytes(apk.toPath()), StandardCharsets.ISO_8859_1).startsWith("YiXing update package"));
		ProgressDialog progress = downloadProgress();
		assertTrue("no progress shown", progress != null && progress.getProgress() > 0);
		assertFalse(progress.isShowing());
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
		LoginActivityTest.waitForServiceStopped();
	}

	@Test
	public void failedDownloadSaysSo() throws Exception {
		AlertDialog update = updatePrompt();
		YiXingApplication app = (YiXingApplication) RuntimeEnvironment.getApplication();
		app.getM_loginResult().downloadadd = server.getBaseUrl() + "v/YX-2.0.apk"; // a package the server does not have
		click(update, AlertDialog.BUTTON_POSITIVE);
		assertTrue(downloadProgress() != null);

		AlertDialog failed = waitForDialog(downloadProgress());
		assertEquals("抱歉，下载失败 ", title(failed));
		assertFalse(downloadProgress().isShowing());
		assertNull(shadowOf(app).getNextStartedActivity());
		click(failed, AlertDialog.BUTTON_POSITIVE);
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
		LoginActivityTest.waitForServiceStopped();
	}

	@Test
	public void moreUpdateItemOpensServersDownloadAddress() throws Exception {
		MainActivity main = startMainScreen(); // version 1.0, the server's current one is newer
		AlertDialog update = moreItem(main, 1);
		assertEquals("程序更新:", title(update));
		assertTrue(String.valueOf(shadowOf(update).getMessage()).contains("发现新版本1.1"));
		click(update, AlertDialog.BUTTON_POSITIVE);

		Intent view = waitForStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(server.getBaseUrl() + "v/YX.apk", view.getDataString());
	}

	@Test
	public void moreUpdateItemSaysNewestWhenCurrent() throws Exception {
		server.setVersions("1.0", "1.0");
		MainActivity main = startMainScreen();
		AlertDialog newest = moreItem(main, 1);
		assertEquals("版本更新", title(newest));
		assertEquals("您当前使用的已是最新版本:1.0", String.valueOf(shadowOf(newest).getMessage()));
	}

	/** A server on 127.0.0.1 that reads one request, writes answer and closes; its address. */
	private static String oneAnswer(final String answer) throws IOException {
		final ServerSocket socket = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		new Thread(() -> {
			try (ServerSocket s = socket; Socket c = s.accept()) {
				BufferedReader in = new BufferedReader(new InputStreamReader(c.getInputStream()));
				while (!in.readLine().isEmpty()) { }
				c.getOutputStream().write(answer.getBytes(StandardCharsets.ISO_8859_1));
			} catch (IOException e) {
				e.printStackTrace();
			}
		}).start();
		return "http://127.0.0.1:" + socket.getLocalPort() + "/IGO/v/YX.apk";
	}

	private void downloadSaysFailed(String answer) throws Exception {
		AlertDialog update = updatePrompt();
		YiXingApplication app = (YiXingApplication) RuntimeEnvironment.getApplication();
		app.getM_loginResult().downloadadd = oneAnswer(answer);
		click(update, AlertDialog.BUTTON_POSITIVE);
		waitFor("the download's end", () -> !downloadProgress().isShowing());
		assertNull(shadowOf(app).getNextStartedActivity());
		assertEquals("抱歉，下载失败 ", title(ShadowDialog.getLatestDialog()));
	}

	@Test
	public void downloadCutShortSaysFailed() throws Exception {
		downloadSaysFailed("HTTP/1.1 200 OK\r\nContent-Length: 40960\r\n\r\n" + new String(new char[10240]));
	}

	@Test
	public void downloadAnsweredWithRedirectSaysFailed() throws Exception {
		downloadSaysFailed("HTTP/1.1 302 Found\r\nLocation: https://127.0.0.1/IGO/v/YX.apk\r\nContent-Length: 5\r\n\r\nMoved");
	}
}
