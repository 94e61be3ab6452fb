/*
 * Java peer of a managed back-press callback. The static block registers the native binding for
 * handleOnBackPressed. The constructor passes the enabled flag to OnBackPressedCallback and then
 * activates the managed object. Back presses are forwarded to native code.
 */
package dornemex;

public class MainActivity_BackPressedCallback
	extends androidx.activity.OnBackPressedCallback
	implements
		mono.android.IGCUserPeer
{
/** @hide */
	public static final String __md_methods;
	static {
		__md_methods = 
			"n_handleOnBackPressed:()V:GetHandleOnBackPressedHandler\n" +
			"";
		mono.android.Runtime.register ("PhoenixMaui.Ui.MainActivity+BackPressedCallback, PhoenixMaui.Ui", MainActivity_BackPressedCallback.class, __md_methods);
	}


	public MainActivity_BackPressedCallback (boolean p0)
	{
		super (p0);
		if (getClass () == MainActivity_BackPressedCallback.class) {
			// The Boolean type string matches the single p0 value in the argument array.
			mono.android.TypeManager.Activate ("PhoenixMaui.Ui.MainActivity+BackPressedCallback, PhoenixMaui.Ui", "System.Boolean, System.Private.CoreLib", this, new java.lang.Object[] { p0 });
		}
	}


	public void handleOnBackPressed ()
	{
		n_handleOnBackPressed ();
	}

	private native void n_handleOnBackPressed ();

	/**
	 * Allocated on the first add only.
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
