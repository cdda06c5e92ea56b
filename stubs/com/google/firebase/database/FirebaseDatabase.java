/*
 * Stand-in for Firebase Realtime Database, which no registry serves here. One in-memory tree per
 * process; beans are mapped to and from it by Gson, and listeners are called on the main thread.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

public class FirebaseDatabase {

    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();
    static final Gson GSON = new Gson();

    /** A TreeMap for each inner node, a String, Number or Boolean for each leaf; null when empty. */
    private Object root;
    private long lastKey;
    private final List<Registration> registrations = new ArrayList<>();

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, "");
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, path);
    }

    /** Unique keys that sort in the order they were made. */
    synchronized String newKey() {
        // Push keys in this stub are a dash and 19 digits from the clock in microseconds, not
        // Firebase's 20-character IDs built from a time part and random characters.
        lastKey = Math.max(lastKey + 1, System.currentTimeMillis() * 1000);
        return String.format(Locale.US, "-%019d", lastKey);
    }

    synchronized JsonElement read(String path) {
        Object node = root;
        for (String name : segments(path)) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(name) : null;
        }
        return toJson(node);
    }

    void write(String path, Object value) {
        Object tree = value == null ? null : fromJson(GSON.toJsonTree(value));
        synchronized (this) {
            root = put(root, segments(path), 0, tree);
            for (Registration registration : new ArrayList<>(registrations)) {
                String watched = registration.query.path;
                // This stub calls each persistent listener on an overlapping path even if the
                // write left its data unchanged, where Firebase raises value events only on a
                // change.
                if (registration.persistent && (watched.equals(path) || watched.isEmpty()
                        || path.isEmpty() || watched.startsWith(path + "/") || path.startsWith(watched + "/"))) {
                    deliver(registration);
                }
            }
        }
    }

    synchronized void listen(Query query, ValueEventListener listener, boolean persistent) {
        Registration registration = new Registration(query, listener, persistent);
        registrations.add(registration);
        deliver(registration);
    }

    synchronized void stopListening(ValueEventListener listener) {
        registrations.removeIf(registration -> registration.listener == listener);
    }

    private void deliver(Registration registration) {
        new Handler(Looper.getMainLooper()).post(() -> {
            synchronized (this) {
                if (!registrations.contains(registration)) return;
                if (!registration.persistent) registrations.remove(registration);
            }
            registration.listener.onDataChange(registration.query.snapshot());
        });
    }

    private static String[] segments(String path) {
        return path.isEmpty() ? new String[0] : path.split("/");
    }

    @SuppressWarnings("unchecked")
    private static Object put(Object node, String[] names, int index, Object value) {
        if (index == names.length) return value;
        Map<String, Object> map = node instanceof Map ? (Map<String, Object>) node : new TreeMap<>();
        Object child = put(map.get(names[index]), names, index + 1, value);
        if (child == null) map.remove(names[index]); else map.put(names[index], child);
        return map.isEmpty() ? null : map;
    }

    private static Object fromJson(JsonElement element) {
        if (element.isJsonObject()) {
            Map<String, Object> map = new TreeMap<>();
            for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet()) {
                Object child = fromJson(entry.getValue());
                if (child != null) map.put(entry.getKey(), child);
            }
            return map.isEmpty() ? null : map;
        }
        if (!element.isJsonPrimitive()) return null;
        JsonPrimitive primitive = element.getAsJsonPrimitive();
        if (primitive.isBoolean()) return primitive.getAsBoolean();
        return primitive.isNumber() ? primitive.getAsNumber() : primitive.getAsString();
    }

    private static JsonElement toJson(Object node) {
        if (node instanceof Map) {
            JsonObject object = new JsonObject();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) node).entrySet()) {
                object.add((String) entry.getKey(), toJson(entry.getValue()));
            }
            return object;
        }
        if (node instanceof String) return new JsonPrimitive((String) node);
        if (node instanceof Number) return new JsonPrimitive((Number) node);
        if (node instanceof Boolean) return new JsonPrimitive((Boolean) node);
        return JsonNull.INSTANCE;
    }

    private static class Registration {
        final Query query;
        final ValueEventListener listener;
        final boolean persistent;

        Registration(Query query, ValueEventListener listener, boolean persistent) {
            this.query = query;
            this.listener = listener;
            this.persistent = persistent;
        }
    }
}
