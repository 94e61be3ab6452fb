package dornemex;

import android.content.Context;
import android.content.Intent;
import androidx.activity.ComponentActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

// The start: launches the app as Android does and prints what the runtime received. It is run by
// Robolectric's JUnit runner, but it is not a test.
@RunWith (RobolectricTestRunner.class)
public class Launch
{
	@Test
	public void launch () throws Exception
	{
		// Robolectric made the application from the manifest; the launcher activity comes from it too.
		Context app = RuntimeEnvironment.getApplication ();
		// Comes from the manifest's launcher activity; null if none is declared, which then throws
		// below.
		Intent intent = app.getPackageManager ().getLaunchIntentForPackage (app.getPackageName ());
		// Throws ClassCastException if the launcher activity is not a ComponentActivity.
		Class<? extends ComponentActivity> type = Class.forName (intent.getComponent ().getClassName ()).asSubclass (ComponentActivity.class);
		ActivityController<? extends ComponentActivity> controller = Robolectric.buildActivity (type, intent).setup ();
		ComponentActivity activity = controller.get ();
		System.out.println ("launched " + app.getClass ().getName () + ", then " + type.getName () + ": " + activity.getLifecycle ().getCurrentState ());

		// What the managed activity does with its back-press handler.
		activity.getOnBackPressedDispatcher ().addCallback (new MainActivity_BackPressedCallback (true));
		// The enabled callback takes the press, so the activity should not be finishing.
		activity.onBackPressed ();
		System.out.println ("back pressed, finishing: " + activity.isFinishing ());

		// Finishing before destroy ends the activity as when it closes itself.
		activity.finish ();
		controller.pause ().stop ().destroy ();
		System.out.println ("finished: " + activity.getLifecycle ().getCurrentState ());

		java.util.List<String> loaded = mono.MonoPackageManager.loaded;
		// Throws if nothing was loaded, since get(0) needs at least one entry.
		System.out.println ("runtime loaded " + loaded.size () + " assemblies, " + loaded.get (0) + " to " + loaded.get (loaded.size () - 1));
		for (String line : mono.android.Runtime.received)
			System.out.println ("runtime received: " + line);
	}
}
