// Stand-in for the .NET-for-Android runtime's Runtime: binds a wrapper's natives through the
// native stand-in (stubs/native) and dispatches their calls to the registered handlers. It holds
// no managed code, so a handler does what an override that adds nothing does: it calls the base.
package mono.android;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

public class Runtime
{
	/** What the runtime received: registrations, activations and dispatched calls, in order. */
	public static final java.util.List<String> received = java.util.Collections.synchronizedList (new java.util.ArrayList<String> ());
	// Java class -> native name -> { managed type, JNI signature, handler getter }
	static final java.util.Map<Class<?>, java.util.Map<String, String[]>> handlers = new java.util.concurrent.ConcurrentHashMap<> ();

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
		java.util.Map<String, String[]> bound = new java.util.HashMap<> ();
		for (String entry : methods.split ("\n")) {
			if (entry.isEmpty ())
				continue;
			String[] parts = entry.split (":", 3);
			bind (type, parts [0], parts [1]);
			bound.put (parts [0], new String[] { managedType, parts [1], parts [2] });
		}
		handlers.put (type, bound);
		received.add ("register " + type.getName () + " as " + managedType + ": " + methods.replace ('\n', ' ').trim ());
	}

	// Called by the native side for every bound native; the native's own frame is the caller.
	static void dispatch (Object self, Object arg) throws Throwable
	{
		StackWalker.StackFrame frame = StackWalker.getInstance (StackWalker.Option.RETAIN_CLASS_REFERENCE)
			.walk (s -> s.skip (1).findFirst ()).get ();
		Class<?> type = frame.getDeclaringClass ();
		String name = frame.getMethodName ();
		String[] handler = handlers.get (type).get (name);
		received.add ("dispatch " + type.getName () + "." + name + " to " + handler [2] + " at peer " + TypeManager.peers.get (self));

		MethodType signature = MethodType.fromMethodDescriptorString (handler [1], type.getClassLoader ());
		String base = name.substring (2);
		for (Class<?> c = type.getSuperclass (); c != null; c = c.getSuperclass ()) {
			Method m;
			try {
				m = c.getDeclaredMethod (base, signature.parameterArray ());
			} catch (NoSuchMethodException e) {
				continue;
			}
			if (Modifier.isAbstract (m.getModifiers ()) || Modifier.isPrivate (m.getModifiers ()))
				return;
			java.lang.invoke.MethodHandle call = MethodHandles.privateLookupIn (type, MethodHandles.lookup ())
				.findSpecial (c, base, signature, type);
			if (signature.parameterCount () == 0)
				call.invoke (self);
			else
				call.invoke (self, arg);
			return;
		}
	}
}
