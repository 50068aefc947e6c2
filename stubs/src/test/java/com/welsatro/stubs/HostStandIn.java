// Stand-in for three things Android does for the app and Robolectric does not. install() sets
// them up on RuntimeEnvironment.getApplication():
// - a receiver registered by an activity or service gets that component as onReceive's context
//   (YiXingReceiver routes by it): each activity (before onCreate) and each service started here
//   gets its base context (ContextWrapper's mBase) wrapped so registerReceiver registers a
//   forwarding receiver;
// - startService with an implicit intent is resolved through the manifest's intent-filters
//   (PackageManager.resolveService) and the service is really created and started on the main
//   looper, or given onStartCommand again when it already runs;
// - the device has a connected Wi-Fi network.
package com.welsatro.stubs;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public final class HostStandIn implements Application.ActivityLifecycleCallbacks {
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	/** Running services by class name. */
	private final Map<String, Service> services = new HashMap<String, Service>();
	/**
	 * Shared by every service, so a start id follows the last start of any service; Android counts
	 * start ids for each service on its own.
	 */
	private int lastStartId;

	private HostStandIn() {
	}

	public static void install() {
		Application app = RuntimeEnvironment.getApplication();
		app.registerActivityLifecycleCallbacks(new HostStandIn());

		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		ShadowConnectivityManager connectivity = Shadows.shadowOf(
				(ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE));
		connectivity.setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
		connectivity.setActiveNetworkInfo(wifi);
	}

	@Override
	public void onActivityPreCreated(Activity activity, Bundle savedInstanceState) {
		wrapBase(activity);
	}

	private void wrapBase(ContextWrapper component) {
		try {
			Field base = ContextWrapper.class.getDeclaredField("mBase");
			base.setAccessible(true);
			base.set(component, new ComponentContext(component.getBaseContext(), component));
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Like Android, the service runs after the message that started it. */
	private void start(final Intent intent) {
		mainHandler.post(new Runnable() {
			public void run() {
				String name = intent.getComponent().getClassName();
				Service service = services.get(name);
				if (service == null) {
					try {
						Class<? extends Service> type = Class.forName(name, true, HostStandIn.class.getClassLoader())
								.asSubclass(Service.class);
						service = Robolectric.buildService(type, intent).get(); // attached, not created
					} catch (ClassNotFoundException e) {
						throw new IllegalStateException(e);
					}
					wrapBase(service);
					// Entries are never removed, so a service that stopped itself only gets
					// onStartCommand on its next start, without onCreate; Android creates a new
					// instance.
					services.put(name, service);
					service.onCreate();
				}
				service.onStartCommand(intent, 0, ++lastStartId);
			}
		});
	}

	/** Base context of one activity or service. */
	private final class ComponentContext extends ContextWrapper {
		private final Context component;
		private final Map<BroadcastReceiver, BroadcastReceiver> forwarders = new HashMap<BroadcastReceiver, BroadcastReceiver>();

		ComponentContext(Context base, Context component) {
			super(base);
			this.component = component;
		}

		@Override
		public Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
			return super.registerReceiver(forwarder(receiver), filter);
		}

		@Override
		public Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter, int flags) {
			return super.registerReceiver(forwarder(receiver), filter, flags);
		}

		@Override
		public Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter, String permission, Handler handler) {
			return super.registerReceiver(forwarder(receiver), filter, permission, handler);
		}

		@Override
		public void unregisterReceiver(BroadcastReceiver receiver) {
			BroadcastReceiver forwarder = forwarders.remove(receiver);
			super.unregisterReceiver(forwarder != null ? forwarder : receiver);
		}

		private BroadcastReceiver forwarder(final BroadcastReceiver receiver) {
			if (receiver == null) {
				return null;
			}
			BroadcastReceiver forwarder = forwarders.get(receiver);
			if (forwarder == null) {
				forwarder = new BroadcastReceiver() {
					@Override
					public void onReceive(Context context, Intent intent) {
						receiver.onReceive(component, intent);
					}
				};
				forwarders.put(receiver, forwarder);
			}
			return forwarder;
		}

		@Override
		public ComponentName startService(Intent service) {
			ComponentName name = service.getComponent();
			if (name == null) {
				ResolveInfo info = getPackageManager().resolveService(service, 0);
				if (info == null) {
					return null;
				}
				name = new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name);
			}
			Intent explicit = new Intent(service).setComponent(name);
			super.startService(explicit); // Robolectric records it as started
			start(explicit);
			return name;
		}
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
	}

	@Override
	public void onActivityStarted(Activity activity) {
	}

	@Override
	public void onActivityResumed(Activity activity) {
	}

	@Override
	public void onActivityPaused(Activity activity) {
	}

	@Override
	public void onActivityStopped(Activity activity) {
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
	}

	@Override
	public void onActivityDestroyed(Activity activity) {
	}
}
