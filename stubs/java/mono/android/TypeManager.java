// Stand-in for the .NET-for-Android runtime's TypeManager: creates the managed peer of a Java
// object. With no managed code here, a peer is its type, constructor signature and arguments.
package mono.android;

public class TypeManager
{
	static final java.util.Map<Object, String> peers = java.util.Collections.synchronizedMap (new java.util.WeakHashMap<Object, String> ());

	public static void Activate (String typeName, String sig, Object instance, Object[] parameterList)
	{
		String peer = typeName + " (" + sig + ") " + java.util.Arrays.toString (parameterList);
		// One peer per object: a second activation keeps the first.
		if (peers.putIfAbsent (instance, peer) == null)
			Runtime.received.add ("activate " + peer + " for " + instance.getClass ().getName ());
	}
}
