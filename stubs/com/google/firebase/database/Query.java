/*
 * Stand-in for Firebase Realtime Database's Query (see FirebaseDatabase): orderByKey or
 * orderByChild with equalTo selects the children of a node.
 */
package com.google.firebase.database;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.Map;

public class Query {

    private static final String BY_KEY = "$key";

    final FirebaseDatabase database;
    final String path;
    private final String orderBy;
    private final String equalValue;

    Query(FirebaseDatabase database, String path, String orderBy, String equalValue) {
        this.database = database;
        this.path = path;
        this.orderBy = orderBy;
        this.equalValue = equalValue;
    }

    public Query orderByKey() {
        return new Query(database, path, BY_KEY, equalValue);
    }

    public Query orderByChild(String child) {
        return new Query(database, path, child, equalValue);
    }

    public Query equalTo(String value) {
        return new Query(database, path, orderBy, value);
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        database.listen(this, listener, false);
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.listen(this, listener, true);
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        database.stopListening(listener);
    }

    DataSnapshot snapshot() {
        JsonElement node = database.read(path);
        if (equalValue != null && node.isJsonObject()) {
            JsonObject selected = new JsonObject();
            for (Map.Entry<String, JsonElement> child : node.getAsJsonObject().entrySet()) {
                JsonElement value = child.getValue();
                JsonElement compared = BY_KEY.equals(orderBy) ? new JsonPrimitive(child.getKey())
                        : value.isJsonObject() ? value.getAsJsonObject().get(orderBy) : null;
                // In this stub a number or boolean matches by its text, so 5 equals "5", where
                // Firebase compares by type and a string never matches a number.
                if (compared != null && compared.isJsonPrimitive() && equalValue.equals(compared.getAsString())) {
                    selected.add(child.getKey(), value);
                }
            }
            node = selected;
        }
        return new DataSnapshot(new DatabaseReference(database, path), node);
    }
}
