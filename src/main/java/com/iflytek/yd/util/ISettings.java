package com.iflytek.yd.util;

/**
 * A key/value settings store, plus serialized objects kept in files by name.
 */
public interface ISettings {
	String getString(String key);

	String getString(String key, String defaultValue);

	boolean getBoolean(String key);

	boolean getBoolean(String key, boolean defaultValue);

	int getInt(String key);

	int getInt(String key, int defaultValue);

	float getFloat(String key);

	float getFloat(String key, float defaultValue);

	long getLong(String key);

	long getLong(String key, long defaultValue);

	void setSetting(String key, String value);

	void setSetting(String key, boolean value);

	void setSetting(String key, int value);

	void setSetting(String key, long value);

	void setSetting(String key, float value);

	boolean isSetted(String key);

	void removeSetting(String key);

	void saveObject(String fileName, Object obj);

	Object readObject(String fileName);

	void clearObject(String fileName);
}
