/*
 * Key-value container that splits its contents between an Android Bundle and a HashMap. The Bundle
 * holds the typed values that the getX and putX methods read and write, and the map holds
 * arbitrary objects stored with put and read with get. The two stores do not see each other: a
 * value stored with put returns null from getString, and a putString value returns null from get.
 * clear, remove, size, containsKey and isEmpty cover both stores, while keySet lists only Bundle
 * keys.
 */
package vn.com.teltazo.core.datamodel;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

public class VBundle {

    /**
     * Typed values; a missing key reads as 0, false or null, depending on the getter.
     */
    Bundle m_pBundle;
    /**
     * Untyped objects such as form maps, keyed separately from the Bundle.
     */
    HashMap<String, Object> m_pObjects;
    public VBundle() {
        m_pBundle = new Bundle();
        m_pObjects = new HashMap<>();
    }

    /**
     * Empties both stores, so afterwards every getter returns its null, zero or default value.
     */
    public void clear() {
        m_pBundle.clear();
        m_pObjects.clear();
    }


    /**
     * Removes the key from both stores, because the same key can be present in each.
     */
    public void remove(String strKey) {
        if (m_pObjects.containsKey(strKey)) {
            m_pObjects.remove(strKey);
        }
        if (m_pBundle.containsKey(strKey)) {
            m_pBundle.remove(strKey);
        }
    }


    /**
     * Adds up the entries of both stores, so a key held in both counts twice: putInt("a", 1)
     * followed by put("a", x) gives 2.
     */
    public int size() {
        int iSize =  m_pBundle.size();
        iSize += m_pObjects.size();
        return iSize;
    }

    /**
     * Checks the Bundle first and then the object map; returns true if either one has the key.
     */
    public boolean containsKey(String key) {
        boolean bContain = m_pBundle.containsKey(key);
        if (!bContain) {
            bContain = m_pObjects.containsKey(key);
        }
        return bContain;
    }

    /**
     * Returns false when the key is absent or holds a value of another type.
     */
    public boolean getBoolean(String key) {
        return m_pBundle.getBoolean(key);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return m_pBundle.getBoolean(key, defaultValue);
    }

    public boolean[] getBooleanArray(String key) {
        return m_pBundle.getBooleanArray(key);
    }

    public byte getByte(String key) {
        return m_pBundle.getByte(key);
    }

    public Byte getByte(String key, byte defaultValue) {
        return m_pBundle.getByte(key, defaultValue);
    }

    public byte[] getByteArray(String key) {
        return m_pBundle.getByteArray(key);
    }

    public char getChar(String key) {
        return m_pBundle.getChar(key);
    }

    public char getChar(String key, char defaultValue) {
        return m_pBundle.getChar(key, defaultValue);
    }

    public char[] getCharArray(String key) {
        return m_pBundle.getCharArray(key);
    }

    public CharSequence getCharSequence(String key) {
        return m_pBundle.getCharSequence(key);
    }

    public CharSequence[] getCharSequenceArray(String key) {
        return m_pBundle.getCharSequenceArray(key);
    }

    public ArrayList<CharSequence> getCharSequenceArrayList(String key) {
        return m_pBundle.getCharSequenceArrayList(key);
    }

    public double getDouble(String key) {
        return m_pBundle.getDouble(key);
    }

    public double getDouble(String key, double defaultValue) {
        return m_pBundle.getDouble(key, defaultValue);
    }

    public double[] getDoubleArray(String key) {
        return m_pBundle.getDoubleArray(key);
    }

    public float getFloat(String key) {
        return m_pBundle.getFloat(key);
    }

    public float getFloat(String key, float defaultValue) {

        return m_pBundle.getFloat(key, defaultValue);
    }

    public float[] getFloatArray(String key) {

        return m_pBundle.getFloatArray(key);
    }

    /**
     * Returns defaultValue only when the key is absent; getInt(k, 30) gives 30 for a missing k.
     */
    public int getInt(String key, int defaultValue) {

        return m_pBundle.getInt(key, defaultValue);
    }

    /**
     * Returns 0 for a missing key, so an absent value cannot be told apart from a stored 0;
     * TeltaZoRequest relies on this when it defaults its timeouts.
     */
    public int getInt(String key) {

        return m_pBundle.getInt(key);
    }

    public int[] getIntArray(String key) {
        return m_pBundle.getIntArray(key);
    }

    public ArrayList<Integer> getIntegerArrayList(String key) {
        return m_pBundle.getIntegerArrayList(key);
    }

    public long getLong(String key) {
        return m_pBundle.getLong(key);
    }

    public long getLong(String key, long defaultValue) {
        return m_pBundle.getLong(key, defaultValue);
    }

    public long[] getLongArray(String key) {
        return m_pBundle.getLongArray(key);
    }

    public short getShort(String key) {
        return m_pBundle.getShort(key);
    }

    public short getShort(String key, short defaultValue) {
        return m_pBundle.getShort(key, defaultValue);
    }

    public short[] getShortArray(String key) {
        return m_pBundle.getShortArray(key);
    }

    /**
     * Returns null when the key is absent or holds a value that is not a String;
     * TeltaZoRequest.requestBuilder relies on this to skip unset parameters.
     */
    public String getString(String key) {

        return m_pBundle.getString(key);
    }

    public String[] getStringArray(String key) {
        return m_pBundle.getStringArray(key);
    }

    public ArrayList<String> getStringArrayList(String key) {
        return m_pBundle.getStringArrayList(key);
    }

    /**
     * True only when both stores are empty.
     */
    public boolean isEmpty() {

        return m_pBundle.isEmpty() && m_pObjects.isEmpty();
    }

    /**
     * Lists Bundle keys only, so a loop over this set misses every key added with put.
     */
    public Set<String> keySet() {
        return m_pBundle.keySet();
    }

    /**
     * Typed puts write only to the Bundle and return this so calls can be chained. Putting to an
     * existing key replaces its value, even when the new value has a different type.
     */
    public VBundle putBoolean(String key, boolean value) {
         m_pBundle.putBoolean(key, value);
        return this;
    }

    public VBundle putBooleanArray(String key, boolean[] value) {
         m_pBundle.putBooleanArray(key, value);
        return this;
    }

    public VBundle putByte(String key, byte value) {
         m_pBundle.putByte(key, value);
        return this;
    }

    public VBundle putByteArray(String key, byte[] value) {
         m_pBundle.putByteArray(key, value);
        return this;
    }

    public VBundle putChar(String key, char value) {
         m_pBundle.putChar(key, value);
        return this;
    }

    public VBundle putCharArray(String key, char[] value) {
         m_pBundle.putCharArray(key, value);
        return this;
    }

    public VBundle putCharSequence(String key, CharSequence value) {
         m_pBundle.putCharSequence(key, value);
        return this;
    }

    public VBundle putCharSequenceArray(String key, CharSequence[] value) {
         m_pBundle.putCharSequenceArray(key, value);
        return this;
    }

    public VBundle putCharSequenceArrayList(String key, ArrayList<CharSequence> value) {
         m_pBundle.putCharSequenceArrayList(key, value);
        return this;
    }

    public VBundle putDouble(String key, double value) {
         m_pBundle.putDouble(key, value);
        return this;
    }

    public VBundle putDoubleArray(String key, double[] value) {
         m_pBundle.putDoubleArray(key, value);
        return this;
    }

    public VBundle putFloat(String key, float value) {
         m_pBundle.putFloat(key, value);
        return this;
    }

    public VBundle putFloatArray(String key, float[] value) {
         m_pBundle.putFloatArray(key, value);
        return this;
    }

    public VBundle putInt(String key, int value) {
         m_pBundle.putInt(key, value);
        return this;
    }

    public VBundle putIntArray(String key, int[] value) {
         m_pBundle.putIntArray(key, value);
        return this;
    }

    public VBundle putIntegerArrayList(String key, ArrayList<Integer> value) {
         m_pBundle.putIntegerArrayList(key, value);
        return this;
    }

    public VBundle putLong(String key, long value) {
         m_pBundle.putLong(key, value);
        return this;
    }

    public VBundle putLongArray(String key, long[] value) {
         m_pBundle.putLongArray(key, value);
        return this;
    }

    public VBundle putShort(String key, short value) {
         m_pBundle.putShort(key, value);
        return this;
    }

    public VBundle putShortArray(String key, short[] value) {
         m_pBundle.putShortArray(key, value);
        return this;
    }

    public VBundle putString(String key, String value) {
         m_pBundle.putString(key, value);
        return this;
    }

    public VBundle putStringArray(String key, String[] value) {
         m_pBundle.putStringArray(key, value);
        return this;
    }

    public VBundle putStringArrayList(String key, ArrayList<String> value) {
         m_pBundle.putStringArrayList(key, value);
        return this;
    }

    /**
     * Reads only the object map, and returns null both for a missing key and for a stored null.
     */
    public Object get(String key) {
        if (m_pObjects.containsKey(key)) {
            return m_pObjects.get(key);
        }
        return null;
    }

    /**
     * Stores into the object map only. TeltaZoRequest reads RequestFormData through get, so a form
     * map has to be added here and not with a typed put.
     */
    public VBundle put(String key, Object value) {
        m_pObjects.put(key, value);
        return this;
    }
}
