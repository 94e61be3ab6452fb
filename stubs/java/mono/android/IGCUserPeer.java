// Stand-in for the .NET-for-Android runtime's IGCUserPeer: what its GC bridge calls on a Java peer.
package mono.android;

public interface IGCUserPeer
{
	void monodroidAddReference (java.lang.Object obj);
	void monodroidClearReferences ();
}
