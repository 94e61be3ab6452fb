// Stand-in for the framework's generated MauiAppCompatActivity base class; ComponentActivity
// gives the activity its back-press dispatcher.
package crc6488302ad6e9e4df1a;

public class MauiAppCompatActivity
	extends androidx.activity.ComponentActivity
{
	public MauiAppCompatActivity ()
	{
		super ();
	}

	public MauiAppCompatActivity (int p0)
	{
		super (p0);
	}
}
