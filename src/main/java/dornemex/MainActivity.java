/*
 * Java-side peer of a managed .NET activity. The static block registers the native method table
 * with the Mono runtime, the constructors activate the matching managed object, and onCreate and
 * onDestroy forward to native methods.
 */
package dornemex;

public class MainActivity
	extends crc6488302ad6e9e4df1a.MauiAppCompatActivity
	implements
		mono.android.IGCUserPeer
{
/** @hide */
	public static final String __md_methods;
	static {
		// Each newline-ended entry pairs a native method name and its JNI signature with a handler
		// name.
		__md_methods = 
			"n_onCreate:(Landroid/os/Bundle;)V:GetOnCreate_Landroid_os_Bundle_Handler\n" +
			"n_onDestroy:()V:GetOnDestroyHandler\n" +
			"";
		mono.android.Runtime.register ("PhoenixMaui.Ui.MainActivity, PhoenixMaui.Ui", MainActivity.class, __md_methods);
	}


	public MainActivity ()
	{
		super ();
		// Activation runs only when the object is exactly this class, not a subclass.
		if (getClass () == MainActivity.class) {
			mono.android.TypeManager.Activate ("PhoenixMaui.Ui.MainActivity, PhoenixMaui.Ui", "", this, new java.lang.Object[] {  });
		}
	}


	public MainActivity (int p0)
	{
		super (p0);
		if (getClass () == MainActivity.class) {
			mono.android.TypeManager.Activate ("PhoenixMaui.Ui.MainActivity, PhoenixMaui.Ui", "System.Int32, System.Private.CoreLib", this, new java.lang.Object[] { p0 });
		}
	}


	public void onCreate (android.os.Bundle p0)
	{
		n_onCreate (p0);
	}

	private native void n_onCreate (android.os.Bundle p0);


	public void onDestroy ()
	{
		n_onDestroy ();
	}

	private native void n_onDestroy ();

	/**
	 * Created lazily on the first add; clearing empties the list but keeps it.
	 */
	private java.util.ArrayList refList;
	public void monodroidAddReference (java.lang.Object obj)
	{
		if (refList == null)
			refList = new java.util.ArrayList ();
		refList.add (obj);
	}

	public void monodroidClearReferences ()
	{
		if (refList != null)
			refList.clear ();
	}
}
