/*
 * Calls methods on the class stored in targetClass by reflection: getInstance for a shared
 * instance, createInstance(int, int) for a session, and appendDate(short[]) to feed samples.
 * createSession returns null and appendData does nothing when targetClass is null, and any
 * reflection failure is only printed.
 */
package app.audio.reflect;

import app.audio.util.PacketCodec;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class NativeBridge {
    public static Class targetClass;

    public static synchronized Object fetchInstance() throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        Method method = targetClass.getDeclaredMethod("getInstance");
        // The class object is passed as the receiver, which is accepted only because static
        // methods ignore it.
        return method.invoke(targetClass);
    }

    public static synchronized Object createSession(int cmdLength, int waveType) {
        Object object = null;
        if (targetClass != null) {
            try {
                object = targetClass.getDeclaredMethod("createInstance", int.class, int.class).invoke(targetClass, cmdLength, waveType);
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
        return object;
    }

    public static void appendData(short[] samples) {
        if (targetClass != null) {
            try {
                // This changes the caller's array in place while smoothing is enabled: every
                // sample except the last becomes the average of itself and the next one, so 10 and
                // 20 give 15.
                PacketCodec.smooth(samples, 0, samples.length);
                Object instance = fetchInstance();
                targetClass.getDeclaredMethod("appendDate", new Class[]{short[].class}).invoke(instance, new Object[]{samples});
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    }
}
