package app.agent.device;

import java.lang.reflect.Method;

/**
 * Calls a static method of an SDK class by name; any failure is printed and gives null.
 */
public class Reflector {
	public static Object invoke(String name, Class<?> cls, Object[] args, Class<?>... types) {
		try {
			Method method = cls.getMethod(name, types);
			// The receiver is null, so only static methods work. An instance method throws, and
			// the call gives null.
			return method.invoke(null, args);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
