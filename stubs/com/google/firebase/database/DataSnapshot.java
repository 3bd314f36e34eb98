// Stand-in for Firebase Realtime Database (not served here): an unchanging copy of the data at a
// path of the in-memory tree, as it was when the listener was called.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class DataSnapshot {

    private final DatabaseReference ref;
    private final Object value;
    private final List<String> order;

    /** order: the child keys in query order, or null for key order. */
    DataSnapshot(DatabaseReference ref, Object value, List<String> order) {
        this.ref = ref;
        this.value = value;
        this.order = order;
    }

    /** The data at a relative path (it may hold '/'); it need not exist. */
    public DataSnapshot child(String path) {
        return new DataSnapshot(ref.child(path), FirebaseDatabase.lookup(value, path), null);
    }

    /** A String, Long (whole numbers), Double, Boolean, a Map for a node, or null. */
    public Object getValue() {
        return value;
    }

    public boolean exists() {
        return value != null;
    }

    /** Refuses a path holding . # $ [ ], as child() does. */
    public boolean hasChild(String path) {
        return child(path).exists();
    }

    public boolean hasChildren() {
        return value instanceof Map;
    }

    public long getChildrenCount() {
        return value instanceof Map ? ((Map<?, ?>) value).size() : 0;
    }

    /** The children in query order (key order when not read through a query). */
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> out = new ArrayList<>();
        if (!(value instanceof Map)) {
            return out;
        }
        Map<?, ?> map = (Map<?, ?>) value;
        List<String> keys = order;
        if (keys == null) {
            keys = new ArrayList<>();
            for (Object k : map.keySet()) {
                keys.add((String) k);
            }
            Collections.sort(keys, new Comparator<String>() {
                @Override
                public int compare(String a, String b) {
                    return Query.compareKeys(a, b);
                }
            });
        }
        for (String key : keys) {
            out.add(new DataSnapshot(ref.child(key), map.get(key), null));
        }
        return out;
    }

    public String getKey() {
        return ref.getKey();
    }

    public DatabaseReference getRef() {
        return ref;
    }
}
