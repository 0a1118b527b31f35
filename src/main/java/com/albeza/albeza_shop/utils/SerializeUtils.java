package com.albeza.albeza_shop.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * A Serializable object as text (its serialized bytes, one char per byte in ISO-8859-1) so that
 * it can be encrypted and kept in the preferences, and back.
 */
public class SerializeUtils {
    /**
     * ISO-8859-1 maps every byte 0–255 to one char and back, so the serialized bytes survive the
     * round trip; UTF-8 would alter bytes above 127.
     */
    private static final String CHARSET = "ISO-8859-1";

    public static String serialize(Object object) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(object);
            out.close();
            return bytes.toString(CHARSET);
        } catch (IOException e) {
            // An object that can't be serialized fails unchecked, naming its class.
            throw new IllegalStateException("not serializable: " + object.getClass(), e);
        }
    }

    /** null for text that holds no serialized object (SPUtils.getIntoInfo's "albeza" when nothing is saved) */
    public static Object deSerialization(String str) {
        if (str == null) {
            return null;
        }
        try {
            // Text that isn't a serialization stream fails the header check in this constructor
            // and gives null.
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(str.getBytes(CHARSET)));
            try {
                // The stored class must still exist and be compatible (serialVersionUID),
                // otherwise the result is null.
                return in.readObject();
            } finally {
                in.close();
            }
        } catch (IOException | ClassNotFoundException e) {
            return null;
        }
    }
}
