// Stand-in for the .NET-for-Android runtime's Runtime: binds a wrapper's natives through the
// native stand-in (stubs/native) and dispatches their calls to the registered handlers. It holds
// no managed code, so a handler does what an override that adds nothing does: it calls the base.
package mono.android;

import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

public class Runtime
{
	/** What the runtime received: registrations, activations and dispatched calls, in order. */
	public static final java.util.List<String> received = java.util.Collections.synchronizedList (new java.util.ArrayList<String> ());
	// Java class -> native name -> what that native is bound to
	static final java.util.Map<Class<?>, java.util.Map<String, Handler>> handlers = new java.util.concurrent.ConcurrentHashMap<> ();

	// A native's handler getter, and the base method that the handler calls (null for none).
	record Handler (String getter, MethodHandle base) { }

	static {
		// A JVM binds a library file to one class loader, and each Robolectric sandbox has its
		// own loader, so each loads its own copy.
		try (java.io.InputStream in = Runtime.class.getResourceAsStream ("/libmonoruntime.so")) {
			java.io.File copy = java.io.File.createTempFile ("monoruntime", ".so");
			copy.deleteOnExit ();
			java.nio.file.Files.copy (in, copy.toPath (), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
			System.load (copy.getPath ());
		} catch (java.io.IOException e) {
			throw new ExceptionInInitializerError (e);
		}
	}

	private static native void bind (Class<?> type, String name, String signature);

	public static void register (String managedType, Class<?> type, String methods)
	{
		java.util.Map<String, Handler> bound = new java.util.HashMap<> ();
		for (String entry : methods.split ("\n")) {
			if (entry.isEmpty ())
				continue;
			String[] parts = entry.split (":", 3);
			bind (type, parts [0], parts [1]);
			bound.put (parts [0], new Handler (parts [2], base (type, parts [0].substring (2), parts [1])));
		}
		handlers.put (type, bound);
		received.add ("register " + type.getName () + " as " + managedType + ": " + methods.replace ('\n', ' ').trim ());
	}

	// The superclasses' first method of that name and signature, to be called non-virtually;
	// none where it is abstract.
	static MethodHandle base (Class<?> type, String name, String descriptor)
	{
		MethodType signature = MethodType.fromMethodDescriptorString (descriptor, type.getClassLoader ());
		for (Class<?> c = type.getSuperclass (); c != null; c = c.getSuperclass ()) {
			try {
				Method m = c.getDeclaredMethod (name, signature.parameterArray ());
				if (Modifier.isAbstract (m.getModifiers ()) || Modifier.isPrivate (m.getModifiers ()))
					return null;
				return MethodHandles.privateLookupIn (type, MethodHandles.lookup ()).findSpecial (c, name, signature, type);
			} catch (NoSuchMethodException e) {
				// Not declared here: look further up.
			} catch (IllegalAccessException e) {
				throw new IllegalAccessError (e.getMessage ());
			}
		}
		return null;
	}

	// Called by the native side for every bound native; the native's own frame is the caller.
	static void dispatch (Object self, Object arg) throws Throwable
	{
		StackWalker.StackFrame frame = StackWalker.getInstance (StackWalker.Option.RETAIN_CLASS_REFERENCE)
			.walk (s -> s.skip (1).findFirst ()).get ();
		Class<?> type = frame.getDeclaringClass ();
		String name = frame.getMethodName ();
		Handler handler = handlers.get (type).get (name);
		received.add ("dispatch " + type.getName () + "." + name + " to " + handler.getter () + " at peer " + TypeManager.peers.get (self));
		if (handler.base () == null)
			return;
		// The handle's first parameter is the receiver.
		if (handler.base ().type ().parameterCount () == 1)
			handler.base ().invoke (self);
		else
			handler.base ().invoke (self, arg);
	}
}
