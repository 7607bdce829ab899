package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/** Test-only changes to the backend stand-in's store, as the backend's own events or time would bring them. */
public final class StoreChanges {
    private StoreChanges() {
    }

    /** Pushes an order message (category 4) about this order into the user's message centre. */
    public static void orderMessage(Store s, String userId, String orderId, String title) {
        synchronized (s) {
            AccountRoutes.push(s, userId, 4, 1, title, title, Store.o("orderId", orderId));
        }
    }

    /** Pushes a notice (category 3, message type 3) into the user's message centre. */
    public static void notice(Store s, String userId, String title) {
        synchronized (s) {
            AccountRoutes.push(s, userId, 3, 3, title, title, Store.o());
        }
    }

    /** Sets a number field of the record of this table whose idField is id, e.g. an appointment time brings near, or a position. */
    public static void set(Store s, String table, String idField, String id, String field, Number value) {
        synchronized (s) {
            s.find(table, idField, id).addProperty(field, value);
        }
    }

    /** Sets a text field of the record of this table whose idField is id, e.g. the nurse who has taken an order. */
    public static void set(Store s, String table, String idField, String id, String field, String value) {
        synchronized (s) {
            s.find(table, idField, id).addProperty(field, value);
        }
    }

    /** Puts a JSON value in a field of the record of this table whose idField is id and returns the value it held, e.g. a record that comes without its agreements. */
    public static JsonElement set(Store s, String table, String idField, String id, String field, JsonElement value) {
        synchronized (s) {
            JsonObject record = s.find(table, idField, id);
            JsonElement held = record.get(field);
            record.add(field, value);
            return held;
        }
    }
}
