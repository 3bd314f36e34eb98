// Stand-in for Firebase Realtime Database (not served here): an in-memory JSON tree, one per process.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the tree and its value listeners. A node is a Map of its children; a leaf is a String,
 * Long, Double or Boolean; an empty node does not exist. Writes apply at once; listeners are
 * called later on the main thread, with the data as it is when they run.
 */
public class FirebaseDatabase {

    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();
    private static final String PUSH_CHARS =
            "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";

    private static Object tree;
    private static final List<Registration> listeners = new ArrayList<>();
    private static int generation;
    private static long pushCount;

    private FirebaseDatabase() {
    }

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference("");
    }

    /** Test hook: empties the tree and forgets every listener, including callbacks not yet run. */
    public static synchronized void reset() {
        tree = null;
        listeners.clear();
        generation++;
    }

    /**
     * Test hook: a copy of what is stored at the path ("Root/Employee/001"): a String, Long,
     * Double, Boolean, a Map for a node, or null.
     */
    public static synchronized Object valueAt(String path) {
        return copy(lookup(tree, path));
    }

    // ---- used by the other classes of this package ----

    static synchronized void write(String path, Object value) {
        Object stored = normalize(value);
        tree = put(tree, segments(path), 0, stored);
        for (Registration r : listeners) {
            if (related(path, r.query.path)) {
                post(r, generation);
            }
        }
    }

    static synchronized void listen(Query query, ValueEventListener listener, boolean once) {
        Registration r = new Registration(query, listener, once);
        if (!once) {
            listeners.add(r);
        }
        post(r, generation);
    }

    static synchronized void unlisten(ValueEventListener listener) {
        for (Registration r : new ArrayList<>(listeners)) {
            if (r.listener == listener) {
                listeners.remove(r);
                r.removed = true;
            }
        }
    }

    static synchronized String pushKey() {
        StringBuilder key = new StringBuilder();
        append(key, System.currentTimeMillis(), 8);
        append(key, ++pushCount, 12);
        return key.toString();
    }

    /** The value found at a relative path below node, or null. */
    static Object lookup(Object node, String path) {
        for (String s : segments(path)) {
            if (!(node instanceof Map)) {
                return null;
            }
            node = ((Map<?, ?>) node).get(s);
        }
        return node;
    }

    static List<String> segments(String path) {
        List<String> out = new ArrayList<>();
        for (String s : path.split("/")) {
            if (!s.isEmpty()) {
                out.add(s);
            }
        }
        return out;
    }

    static Object copy(Object value) {
        if (!(value instanceof Map)) {
            return value;
        }
        Map<String, Object> out = new HashMap<>();
        for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
            out.put((String) e.getKey(), copy(e.getValue()));
        }
        return out;
    }

    // ---- internals ----

    private static final class Registration {
        final Query query;
        final ValueEventListener listener;
        final boolean once;
        boolean delivered;
        boolean removed;
        Object last;

        Registration(Query query, ValueEventListener listener, boolean once) {
            this.query = query;
            this.listener = listener;
            this.once = once;
        }
    }

    private static void post(final Registration r, final int gen) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                deliver(r, gen);
            }
        });
    }

    /** Runs on the main thread; a value listener is skipped when its data has not changed. */
    private static void deliver(Registration r, int gen) {
        DataSnapshot snapshot;
        synchronized (FirebaseDatabase.class) {
            if (gen != generation || r.removed) {
                return;
            }
            Object now = valueAt(r.query.path);
            if (!r.once) {
                if (r.delivered && (now == null ? r.last == null : now.equals(r.last))) {
                    return;
                }
                r.delivered = true;
                r.last = now;
            }
            snapshot = r.query.snapshotOf(copy(now));
        }
        r.listener.onDataChange(snapshot);
    }

    private static boolean related(String a, String b) {
        return a.isEmpty() || b.isEmpty() || a.equals(b)
                || a.startsWith(b + "/") || b.startsWith(a + "/");
    }

    /** Stores value at segs[i..] below node; returns the new node (null when it is empty). */
    @SuppressWarnings("unchecked")
    private static Object put(Object node, List<String> segs, int i, Object value) {
        if (i == segs.size()) {
            return value;
        }
        if (!(node instanceof Map)) {
            if (value == null) {
                return node;
            }
            node = new HashMap<String, Object>();
        }
        Map<String, Object> map = (Map<String, Object>) node;
        String key = segs.get(i);
        Object child = put(map.get(key), segs, i + 1, value);
        if (child == null) {
            map.remove(key);
        } else {
            map.put(key, child);
        }
        return map.isEmpty() ? null : map;
    }

    /** Turns what the app passes to setValue into what is stored. */
    private static Object normalize(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean) {
            return value;
        }
        if (value instanceof Integer || value instanceof Long
                || value instanceof Short || value instanceof Byte) {
            return ((Number) value).longValue();
        }
        if (value instanceof Float || value instanceof Double) {
            double d = ((Number) value).doubleValue();
            if (d == Math.rint(d) && Math.abs(d) < 9.0e18) {
                return (long) d;
            }
            return d;
        }
        if (value instanceof Map) {
            if (value.equals(ServerValue.TIMESTAMP)) {
                return System.currentTimeMillis();
            }
            Map<String, Object> out = new HashMap<>();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                Object child = normalize(e.getValue());
                if (child != null) {
                    out.put(String.valueOf(e.getKey()), child);
                }
            }
            return out.isEmpty() ? null : out;
        }
        throw new IllegalArgumentException(
                "This database stand-in cannot store a " + value.getClass().getName());
    }

    private static void append(StringBuilder sb, long n, int digits) {
        char[] out = new char[digits];
        for (int i = digits - 1; i >= 0; i--) {
            out[i] = PUSH_CHARS.charAt((int) (n % 64));
            n /= 64;
        }
        sb.append(out);
    }
}
