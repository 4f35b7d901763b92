// Stand-in for the renamed copy of Android's hidden android.app.SharedPreferencesImpl (com.copy.sp.app): a
// preferences store at any file path, kept in the framework's XML prefs format, loaded when constructed and
// written back on every commit or apply.
package com.copy.sp.app;

import android.content.SharedPreferences;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class SharedPreferencesImpl implements SharedPreferences {
    private final File mFile;
    private final Map<String, Object> mMap = new HashMap<>();
    /**
     * Listeners are held strongly, unlike the framework, which holds them weakly.
     */
    private final List<OnSharedPreferenceChangeListener> mListeners = new ArrayList<>();

    /**
     * Loads on the calling thread; the framework loads on a background thread and makes reads wait
     * for it.
     */
    public SharedPreferencesImpl(File file) {
        mFile = file;
        load();
    }

    private void load() {
        if (!mFile.exists()) {
            return;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(mFile);
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            Set<String> set = null;
            String setName = null;
            int event;
            while ((event = parser.next()) != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.END_TAG && "set".equals(parser.getName()) && set != null) {
                    mMap.put(setName, set);
                    set = null;
                    continue;
                }
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                String tag = parser.getName();
                String name = parser.getAttributeValue(null, "name");
                String value = parser.getAttributeValue(null, "value");
                if ("string".equals(tag)) {
                    String text = parser.nextText();
                    if (set != null) {
                        set.add(text);
                    } else {
                        mMap.put(name, text);
                    }
                } else if ("boolean".equals(tag)) {
                    mMap.put(name, Boolean.parseBoolean(value));
                } else if ("int".equals(tag)) {
                    mMap.put(name, Integer.parseInt(value));
                } else if ("long".equals(tag)) {
                    mMap.put(name, Long.parseLong(value));
                } else if ("float".equals(tag)) {
                    mMap.put(name, Float.parseFloat(value));
                } else if ("set".equals(tag)) {
                    set = new HashSet<>();
                    setName = name;
                }
            }
        } catch (IOException | XmlPullParserException | NumberFormatException e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Writes the file in place, with no backup copy as the framework keeps.
     */
    private boolean write() {
        File dir = mFile.getParentFile();
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            return false;
        }
        StringBuilder sb = new StringBuilder();
        sb.append("<?xml version='1.0' encoding='utf-8' standalone='yes' ?>\n<map>\n");
        for (Map.Entry<String, Object> entry : mMap.entrySet()) {
            String name = escape(entry.getKey());
            Object value = entry.getValue();
            if (value instanceof String) {
                sb.append("    <string name=\"").append(name).append("\">").append(escape((String) value))
                        .append("</string>\n");
            } else if (value instanceof Set) {
                sb.append("    <set name=\"").append(name).append("\">\n");
                for (Object item : (Set<?>) value) {
                    sb.append("        <string>").append(escape(String.valueOf(item))).append("</string>\n");
                }
                sb.append("    </set>\n");
            } else {
                String tag = value instanceof Boolean ? "boolean" : value instanceof Integer ? "int"
                        : value instanceof Long ? "long" : "float";
                sb.append("    <").append(tag).append(" name=\"").append(name).append("\" value=\"")
                        .append(value).append("\" />\n");
            }
        }
        sb.append("</map>\n");
        Writer out = null;
        try {
            out = new OutputStreamWriter(new FileOutputStream(mFile), "UTF-8");
            out.write(sb.toString());
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    @Override
    public synchronized Map<String, ?> getAll() {
        return new HashMap<>(mMap);
    }

    @Override
    public synchronized String getString(String key, String defValue) {
        Object v = mMap.get(key);
        return v != null ? (String) v : defValue;
    }

    @SuppressWarnings("unchecked")
    @Override
    public synchronized Set<String> getStringSet(String key, Set<String> defValues) {
        Object v = mMap.get(key);
        return v != null ? (Set<String>) v : defValues;
    }

    @Override
    public synchronized int getInt(String key, int defValue) {
        Object v = mMap.get(key);
        return v != null ? (Integer) v : defValue;
    }

    @Override
    public synchronized long getLong(String key, long defValue) {
        Object v = mMap.get(key);
        return v != null ? (Long) v : defValue;
    }

    @Override
    public synchronized float getFloat(String key, float defValue) {
        Object v = mMap.get(key);
        return v != null ? (Float) v : defValue;
    }

    @Override
    public synchronized boolean getBoolean(String key, boolean defValue) {
        Object v = mMap.get(key);
        return v != null ? (Boolean) v : defValue;
    }

    @Override
    public synchronized boolean contains(String key) {
        return mMap.containsKey(key);
    }

    @Override
    public Editor edit() {
        return new EditorImpl();
    }

    @Override
    public void registerOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) {
        synchronized (mListeners) {
            mListeners.add(listener);
        }
    }

    @Override
    public void unregisterOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) {
        synchronized (mListeners) {
            mListeners.remove(listener);
        }
    }

    private final class EditorImpl implements Editor {
        private final Map<String, Object> mModified = new HashMap<>();
        private boolean mClear;

        @Override
        public synchronized Editor putString(String key, String value) {
            mModified.put(key, value);
            return this;
        }

        @Override
        public synchronized Editor putStringSet(String key, Set<String> values) {
            mModified.put(key, values == null ? null : new HashSet<>(values));
            return this;
        }

        @Override
        public synchronized Editor putInt(String key, int value) {
            mModified.put(key, value);
            return this;
        }

        @Override
        public synchronized Editor putLong(String key, long value) {
            mModified.put(key, value);
            return this;
        }

        @Override
        public synchronized Editor putFloat(String key, float value) {
            mModified.put(key, value);
            return this;
        }

        @Override
        public synchronized Editor putBoolean(String key, boolean value) {
            mModified.put(key, value);
            return this;
        }

        @Override
        public synchronized Editor remove(String key) {
            mModified.put(key, null);
            return this;
        }

        @Override
        public synchronized Editor clear() {
            mClear = true;
            return this;
        }

        @Override
        public boolean commit() {
            List<String> changed = new ArrayList<>();
            boolean written;
            synchronized (SharedPreferencesImpl.this) {
                synchronized (this) {
                    if (mClear) {
                        mMap.clear();
                        mClear = false;
                    }
                    for (Map.Entry<String, Object> entry : mModified.entrySet()) {
                        if (entry.getValue() == null) {
                            mMap.remove(entry.getKey());
                        } else {
                            mMap.put(entry.getKey(), entry.getValue());
                        }
                        // Every edited key is reported, even when its value did not change; the
                        // framework reports only real changes.
                        changed.add(entry.getKey());
                    }
                    mModified.clear();
                }
                written = write();
            }
            List<OnSharedPreferenceChangeListener> listeners;
            synchronized (mListeners) {
                listeners = new ArrayList<>(mListeners);
            }
            // Listeners run on the committing thread; the framework calls them on the main thread.
            for (OnSharedPreferenceChangeListener listener : listeners) {
                for (String key : changed) {
                    listener.onSharedPreferenceChanged(SharedPreferencesImpl.this, key);
                }
            }
            return written;
        }

        @Override
        public void apply() {
            // Writes synchronously on the caller's thread; the framework writes apply() edits in
            // the background.
            commit();
        }
    }
}
