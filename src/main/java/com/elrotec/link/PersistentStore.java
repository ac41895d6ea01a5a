/*
 * Keeps string-keyed values in memory and persists each store as one JSON file in an "OdinLink"
 * folder under the app's files directory. Each FileStore loads its file into the cache when it is
 * built. Each put updates the cache and queues a full JSON snapshot on one background looper
 * thread shared by all stores. That thread rewrites the file and reports the outcome to the
 * listener captured with the message. openStore must run before putBoolean or getBoolean, because
 * both use the store it creates.
 */
package com.elrotec.link;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.HashMap;

public class PersistentStore {

    public Context context;
    public FileStore store;

    public PersistentStore(Context context) {

        this.context = context.getApplicationContext();
    }

    public void openStore(String name, int version) {

        // The version becomes part of the file name: "OdinLinkSDK" at version 2 is kept in
        // "OdinLinkSDK_2", so a different version reads a different file.
        name = name + "_" + version;

        store = new FileStore(context, name);
    }

    public void putBoolean(String key, Boolean value) {

        store.putBoolean(key, value);
    }

    public boolean getBoolean(String key) {

        // Keys that are missing read as false.
        return store.getBoolean(key, false);
    }

    /**
     * Has an effect only after openStore. Messages already queued keep the listener they were sent
     * with.
     */
    public void setOnCommitListener(ErrorListener l) {

        if (store != null) {

            store.setOnCommitListener(l);
        }
    }

    public interface ErrorListener {

        void onError(Throwable e);
    }

    private static final class FileStore {

        /**
         * Created when the class is first used. If the looper thread fails to start, this is null
         * and puts stay in memory only.
         */
        public static Handler handler = LooperThread.startLooperThread("s", new Handler.Callback() {

            @Override
            public boolean handleMessage(Message msg) {

                String data = null;
                String filePath = null;

                ErrorListener listener = null;

                try {

                    listener = (ErrorListener) msg.obj;
                }
                catch (Throwable e){

                    e.printStackTrace();
                }

                try {

                    Bundle bundle = msg.getData();
                    data = bundle.getString("json");
                    filePath = bundle.getString("file");

                    // A what of -1 deletes the file. putValue always sends 1, so the write branch
                    // is the one taken.
                    if (msg.what == -1) {

                        File file = new File(filePath);

                        if (file.exists()) {

                            file.delete();
                        }
                    }
                    else {

                        // The whole file is overwritten with the latest snapshot, so later
                        // messages supersede earlier ones in queue order.
                        FileOutputStream os = new FileOutputStream(filePath);
                        try {
                            OutputStreamWriter writer = new OutputStreamWriter(os, "utf-8");
                            writer.append(data);
                            writer.flush();
                            writer.close();
                        }
                        finally {
                            os.close();
                        }

                        if (listener != null) {

                            // A null argument to onError signals a successful write; a failure
                            // passes the Throwable instead.
                            listener.onError(null);
                        }
                    }
                }
                catch (Throwable e) {

                    if (listener != null) {

                        listener.onError(e);
                    }
                }

                // Returning false lets the Handler go on to its own handleMessage, which does
                // nothing on a plain Handler.
                return false;
            }
        });

        public File file;
        public HashMap<String, Object> cache;
        public JsonConverter converter;
        public ErrorListener listener;

        public FileStore(Context context, String filename) {

            File path = new File(context.getFilesDir(), "OdinLink");
            file = new File(path, filename);
            if (!file.getParentFile().exists())
                file.getParentFile().mkdirs();
            cache = new HashMap<>();
            converter = new JsonConverter();
            load();
        }

        public void putByte(String key, byte value) {
            putValue(key, value);
        }

        public boolean getBoolean(String key, boolean defaultValue) {
            Object raw = getValue(key);
            // Booleans are stored as the bytes 1 and 0. After a reload, the JSON parser returns
            // them as Integer, so the value is read through Number. For example, a stored 1 comes
            // back as Integer 1, whose byteValue is 1, giving true.
            return (raw != null ? (((Number)raw).byteValue() == 1) : defaultValue);
        }

        public void putBoolean(String key, boolean value) {
            putByte(key, (byte)(value ? 1 : 0));
        }

        public void setOnCommitListener(ErrorListener l) {

            listener = l;
        }

        public final void load() {

            synchronized (cache) {
                if (file.exists()) {
                    try {
                        FileInputStream is = new FileInputStream(file);
                        InputStreamReader reader = new InputStreamReader(is, "utf-8");
                        BufferedReader buffer = new BufferedReader(reader);
                        String read;
                        StringBuilder total = new StringBuilder();
                        // Lines are rejoined with newline characters. A malformed file parses to
                        // an empty map, and a read error leaves the cache as it was.
                        while ((read = buffer.readLine()) != null) {
                            if (total.length() > 0)
                                total.append("\n");
                            total.append(read);
                        }
                        buffer.close();
                        cache = converter.jsonToMap(total.toString());
                    }
                    catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        public final Object getValue(String key) {
            synchronized (cache) {
                return cache.get(key);
            }
        }

        public final void putValue(String key, Object value) {
            synchronized (cache) {
                cache.put(key, value);
                if (handler != null) {
                    Message message = new Message();
                    Bundle bundle = new Bundle();
                    // The snapshot is serialised while the cache lock is held, so each queued
                    // message carries a string that later puts cannot change.
                    String data = converter.mapToJson(cache);
                    bundle.putString("json", data);
                    bundle.putString("file", file.getAbsolutePath());
                    message.setData(bundle);
                    message.what = 1;
                    // Because the listener is captured per message, the one set at the time of the
                    // put is the one told about its write.
                    message.obj = listener;
                    handler.sendMessage(message);
                }
            }
        }
    }
}
