/*
 * Checks under Robolectric how the app, its main activity and its back-press callback reach the
 * runtime: the start loads the listed assemblies, construction and lifecycle calls leave
 * activation and dispatch lines in Runtime.received, and each peer keeps added objects alive until
 * its references are cleared. Runtime.received and MonoPackageManager's fields are static and
 * shared by the tests in a sandbox, so each test notes the list's size first and compares only the
 * tail through receivedSince.
 */
package dornemex;

import static org.junit.Assert.*;

import android.app.Application;
import androidx.lifecycle.Lifecycle;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import mono.MonoPackageManager;
import mono.MonoPackageManager_Resources;
import mono.android.IGCUserPeer;
import mono.android.Runtime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith (RobolectricTestRunner.class)
public class AppTest
{
	// The peer string for a MainActivity built with no arguments: type, empty signature, then
	// Arrays.toString of an empty array, "[]".
	static final String ACTIVITY = "PhoenixMaui.Ui.MainActivity, PhoenixMaui.Ui () []";
	// It ends in a space so that appending "[true]" or "[false]", the constructor's one argument,
	// gives the full peer string.
	static final String CALLBACK = "PhoenixMaui.Ui.MainActivity+BackPressedCallback, PhoenixMaui.Ui (System.Boolean, System.Private.CoreLib) ";

	// What the runtime received after the first `from` entries; a class registers once per
	// sandbox, whichever test touches it first, so registrations are left out.
	static List<String> receivedSince (int from)
	{
		// subList is a view of the shared list, so it is copied before removeIf, which would
		// otherwise delete from Runtime.received itself.
		List<String> since = new ArrayList<> (Runtime.received.subList (from, Runtime.received.size ()));
		since.removeIf (line -> line.startsWith ("register "));
		return since;
	}

	@Test
	public void appStartsFromTheManifest ()
	{
		Application app = RuntimeEnvironment.getApplication ();
		assertTrue (app instanceof MainApplication);
		assertSame (app, MonoPackageManager.context);
	}

	@Test
	public void startLoadsTheListedAssemblies ()
	{
		// The start already ran when Robolectric created the application, so loaded holds the real
		// lists.
		assertEquals (Arrays.asList (MonoPackageManager_Resources.Assemblies), MonoPackageManager.loaded);

		// The lists are read at the start itself, dependencies after assemblies.
		String[] assemblies = MonoPackageManager_Resources.Assemblies;
		String[] dependencies = MonoPackageManager_Resources.Dependencies;
		// The duplicate shows that loaded keeps every entry in order rather than a set.
		MonoPackageManager_Resources.Assemblies = new String[] { "a.dll", "a.dll" };
		MonoPackageManager_Resources.Dependencies = new String[] { "b.dll" };
		try {
			// Constructing the application again reruns the start, which clears loaded and reads
			// the swapped fields.
			new MainApplication ();
			assertEquals (Arrays.asList ("a.dll", "a.dll", "b.dll"), MonoPackageManager.loaded);
		} finally {
			// Restored in finally so later tests see the real lists even when the assertion fails.
			MonoPackageManager_Resources.Assemblies = assemblies;
			MonoPackageManager_Resources.Dependencies = dependencies;
		}
	}

	// Only the peer holds the object strongly; the weak reference lets collected see when the peer
	// lets it go.
	static WeakReference<Object> referenced (IGCUserPeer peer)
	{
		Object obj = new Object ();
		peer.monodroidAddReference (obj);
		return new WeakReference<> (obj);
	}

	static boolean collected (WeakReference<Object> ref) throws InterruptedException
	{
		// System.gc is only a request, so it retries up to 20 times with 10 ms pauses, about 200
		// ms at most.
		for (int i = 0; i < 20 && ref.get () != null; i++) {
			System.gc ();
			Thread.sleep (10);
		}
		return ref.get () == null;
	}

	@Test
	public void referencesLiveUntilCleared () throws InterruptedException
	{
		IGCUserPeer[] peers = { (MainApplication) RuntimeEnvironment.getApplication (), new MainActivity (), new MainActivity_BackPressedCallback (true) };
		for (IGCUserPeer peer : peers) {
			// Starts each peer with no held references, whatever earlier tests added to the shared
			// application.
			peer.monodroidClearReferences ();
			WeakReference<Object> ref = referenced (peer);
			assertFalse (peer.getClass ().getName (), collected (ref));
			peer.monodroidClearReferences ();
			assertTrue (peer.getClass ().getName (), collected (ref));
		}
	}

	@Test
	public void launchDispatchesThroughTheRuntime ()
	{
		int from = Runtime.received.size ();
		ActivityController<MainActivity> controller = Robolectric.buildActivity (MainActivity.class).setup ();
		// Checked against the whole list, not the tail, since registration may have happened in an
		// earlier test.
		assertTrue (Runtime.received.contains ("register dornemex.MainActivity as PhoenixMaui.Ui.MainActivity, PhoenixMaui.Ui: "
			+ "n_onCreate:(Landroid/os/Bundle;)V:GetOnCreate_Landroid_os_Bundle_Handler n_onDestroy:()V:GetOnDestroyHandler"));
		// setup runs create, start and resume, but only n_onCreate and n_onDestroy are bound, so a
		// single dispatch follows the activation.
		assertEquals (Arrays.asList ("activate " + ACTIVITY + " for dornemex.MainActivity",
			"dispatch dornemex.MainActivity.n_onCreate to GetOnCreate_Landroid_os_Bundle_Handler at peer " + ACTIVITY), receivedSince (from));
		assertEquals (Lifecycle.State.RESUMED, controller.get ().getLifecycle ().getCurrentState ());
	}

	@Test
	public void finishDispatchesOnDestroy ()
	{
		ActivityController<MainActivity> controller = Robolectric.buildActivity (MainActivity.class).setup ();
		// Taken after setup so the launch's activation and onCreate dispatch are left out.
		int from = Runtime.received.size ();
		controller.get ().finish ();
		controller.pause ().stop ().destroy ();
		assertEquals (Arrays.asList ("dispatch dornemex.MainActivity.n_onDestroy to GetOnDestroyHandler at peer " + ACTIVITY), receivedSince (from));
		assertEquals (Lifecycle.State.DESTROYED, controller.get ().getLifecycle ().getCurrentState ());
	}

	@Test
	public void onlyTheExactClassActivates ()
	{
		int from = Runtime.received.size ();
		new MainActivity (7);
		// The anonymous subclass adds no activation line, so only the int constructor's peer, with
		// System.Int32 and [7], is expected.
		new MainActivity () { };
		assertEquals (Arrays.asList ("activate PhoenixMaui.Ui.MainActivity, PhoenixMaui.Ui (System.Int32, System.Private.CoreLib) [7] for dornemex.MainActivity"),
			receivedSince (from));
	}

	@Test
	public void backPressGoesToAnEnabledCallbackOnly ()
	{
		for (boolean enabled : new boolean[] { true, false }) {
			// A fresh activity each pass, so isFinishing reflects only this pass's press.
			MainActivity activity = Robolectric.buildActivity (MainActivity.class).setup ().get ();
			int from = Runtime.received.size ();
			activity.getOnBackPressedDispatcher ().addCallback (new MainActivity_BackPressedCallback (enabled));
			activity.onBackPressed ();
			String peer = CALLBACK + "[" + enabled + "]";
			List<String> expected = new ArrayList<> (Arrays.asList ("activate " + peer + " for dornemex.MainActivity_BackPressedCallback"));
			if (enabled)
				expected.add ("dispatch dornemex.MainActivity_BackPressedCallback.n_handleOnBackPressed to GetHandleOnBackPressedHandler at peer " + peer);
			assertEquals (expected, receivedSince (from));
			// A disabled callback is passed over, so the activity handles the press and finishes.
			assertEquals (!enabled, activity.isFinishing ());
		}
	}
}
