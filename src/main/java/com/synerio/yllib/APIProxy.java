/*
 * Gives out a single lazily created RequestXGDPosInterface. It loads the implementation class by
 * its fully qualified name through this class's own loader and builds it by reflection.
 */
package com.synerio.yllib;

import com.synerio.yllib.api.RequestXGDPosInterface;

public class APIProxy {
    private static RequestXGDPosInterface posInterface;

    /**
     * A missing class is only printed and gives null, which getXGDPosInterface turns into a
     * RuntimeException.
     */
    private static Class<?> loadClassByName(String path, String className) {
        Class<?> clazz = null;
        ClassLoader classLoader = APIProxy.class.getClassLoader();
        try {
            clazz = classLoader.loadClass(path);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        if (null != clazz) {
            return clazz;
        }
        return null;
    }

    public static RequestXGDPosInterface getXGDPosInterface() {
        // The class is looked up on every call, even after the instance exists.
        Class<?> clazz = loadClassByName("com.synerio.yllib.impl.IRequestPosImpl", null);
        if (null == clazz) {
            throw new RuntimeException("IRequestPosImpl not implemented.");
        }
        if (null == posInterface) {
            try {
                // If instantiation fails, the exception is only printed and null is returned. The
                // field stays null, so the next call tries again.
                posInterface = (RequestXGDPosInterface) clazz.newInstance();
            } catch (InstantiationException ex) {
                ex.printStackTrace();
            } catch (IllegalAccessException ex) {
                ex.printStackTrace();
            }
        }
        return posInterface;
    }

}
