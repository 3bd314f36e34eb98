// Stand-in for Firebase Realtime Database (not served here): a sorted, filtered view of the
// children at a path of the in-memory tree.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Children are ordered as Firebase orders them. By key: keys that are 32-bit integers first, in
 * numeric order, then the other keys as strings. By a child's value: missing first, then false,
 * true, numbers, strings, nodes; ties by key.
 */
public class Query {

    private static final Pattern INT_KEY = Pattern.compile("0|-?[1-9][0-9]{0,9}");

    final String path;
    private final String orderChild;
    private final String start;
    private final String end;
    private final int limit;
    private final boolean fromLast;

    Query(String path) {
        this(path, null, null, null, 0, false);
    }

    private Query(String path, String orderChild, String start, String end, int limit,
                  boolean fromLast) {
        this.path = path;
        this.orderChild = orderChild;
        this.start = start;
        this.end = end;
        this.limit = limit;
        this.fromLast = fromLast;
    }

    public Query orderByChild(String child) {
        return new Query(path, child, start, end, limit, fromLast);
    }

    public Query orderByKey() {
        return new Query(path, null, start, end, limit, fromLast);
    }

    public Query startAt(String value) {
        return new Query(path, orderChild, value, end, limit, fromLast);
    }

    public Query endAt(String value) {
        return new Query(path, orderChild, start, value, limit, fromLast);
    }

    public Query limitToFirst(int n) {
        return new Query(path, orderChild, start, end, n, false);
    }

    public Query limitToLast(int n) {
        return new Query(path, orderChild, start, end, n, true);
    }

    public DatabaseReference getRef() {
        return new DatabaseReference(path);
    }

    /** Nothing to do: all data is local. */
    public void keepSynced(boolean keepSynced) {
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        FirebaseDatabase.listen(this, listener, true);
    }

    /** Called now (posted) and again after every change at, above or below this path. */
    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        FirebaseDatabase.listen(this, listener, false);
        return listener;
    }

    /** The listener is called no more, not even for a change already posted. */
    public void removeEventListener(ValueEventListener listener) {
        FirebaseDatabase.unlisten(listener);
    }

    /** The snapshot of this query for the value stored at its path. */
    DataSnapshot snapshotOf(Object value) {
        if (!(value instanceof Map)) {
            return new DataSnapshot(getRef(), value, null);
        }
        final Map<?, ?> all = (Map<?, ?>) value;
        List<String> keys = new ArrayList<>();
        for (Object k : all.keySet()) {
            String key = (String) k;
            if ((start == null || compareToBound(key, all.get(key), start) >= 0)
                    && (end == null || compareToBound(key, all.get(key), end) <= 0)) {
                keys.add(key);
            }
        }
        Collections.sort(keys, new Comparator<String>() {
            @Override
            public int compare(String a, String b) {
                if (orderChild != null) {
                    int c = compareValues(FirebaseDatabase.lookup(all.get(a), orderChild),
                            FirebaseDatabase.lookup(all.get(b), orderChild));
                    if (c != 0) {
                        return c;
                    }
                }
                return compareKeys(a, b);
            }
        });
        if (limit > 0 && keys.size() > limit) {
            keys = fromLast ? keys.subList(keys.size() - limit, keys.size()) : keys.subList(0, limit);
        }
        Map<String, Object> kept = new HashMap<>();
        for (String key : keys) {
            kept.put(key, all.get(key));
        }
        return new DataSnapshot(getRef(), kept.isEmpty() ? null : kept, new ArrayList<>(keys));
    }

    private int compareToBound(String key, Object child, String bound) {
        if (orderChild == null) {
            return compareKeys(key, bound);
        }
        return compareValues(FirebaseDatabase.lookup(child, orderChild), bound);
    }

    static int compareKeys(String a, String b) {
        boolean ia = isIntKey(a);
        boolean ib = isIntKey(b);
        if (ia && ib) {
            return Long.compare(Long.parseLong(a), Long.parseLong(b));
        }
        if (ia != ib) {
            return ia ? -1 : 1;
        }
        return a.compareTo(b);
    }

    private static boolean isIntKey(String key) {
        if (!INT_KEY.matcher(key).matches()) {
            return false;
        }
        long n = Long.parseLong(key);
        return n >= Integer.MIN_VALUE && n <= Integer.MAX_VALUE;
    }

    private static int compareValues(Object a, Object b) {
        int ra = rank(a);
        int rb = rank(b);
        if (ra != rb) {
            return ra < rb ? -1 : 1;
        }
        if (a instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        if (a instanceof String) {
            return ((String) a).compareTo((String) b);
        }
        return 0;
    }

    private static int rank(Object v) {
        if (v == null) {
            return 0;
        }
        if (v instanceof Boolean) {
            return ((Boolean) v) ? 2 : 1;
        }
        if (v instanceof Number) {
            return 3;
        }
        if (v instanceof String) {
            return 4;
        }
        return 5;
    }
}
