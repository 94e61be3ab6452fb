// Stand-in for the .NET-for-Android runtime's MonoPackageManager: setContext is the runtime's
// start, which loads what MonoPackageManager_Resources lists. It loads no managed code.
package mono;

public class MonoPackageManager
{
	public static android.content.Context context;
	/** What the last start loaded, in order. */
	public static final java.util.List<String> loaded = new java.util.ArrayList<String> ();

	public static void setContext (android.content.Context context)
	{
		MonoPackageManager.context = context;
		loaded.clear ();
		// The fields are read now, not earlier: they are public and not final.
		for (String name : MonoPackageManager_Resources.Assemblies)
			loaded.add (name);
		for (String name : MonoPackageManager_Resources.Dependencies)
			loaded.add (name);
	}
}
