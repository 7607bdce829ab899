package stubserver;

import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

/** Test-only ways to give a user of the backend stand-in paid state; nothing outside the tests can. */
public final class PaidState {
    private PaidState() {
    }

    /** Sets the stored account balance of the user with this phone number. */
    public static void setBalance(Store s, String phone, double balance) {
        s.userByPhone(phone).addProperty("balance", balance);
    }

    /** Makes the user a PLUS member until endTime (epoch ms), or no member with endTime 0. */
    public static void setPlusMember(Store s, String phone, long endTime) {
        JsonObject u = s.userByPhone(phone);
        u.addProperty("plusState", endTime > 0 ? 1 : 0);
        u.addProperty("plusEndTime", endTime);
        u.addProperty("plusStartTime", System.currentTimeMillis());
        if (!u.has("plusPackageId")) {
            u.addProperty("plusPackageId", Store.str(s.t("plusPackages").get(0), "id"));
        }
    }

    /** Gives the user a bought VIP service card with this name, or takes it away with null. */
    public static void setVipCard(Store s, String phone, String cardName) {
        JsonObject u = s.userByPhone(phone);
        if (cardName == null) {
            u.add("vipCard", JsonNull.INSTANCE);
        } else {
            u.add("vipCard", Store.o("vipOrderId", s.nextId(), "vipCardId", s.nextId(), "cardName", cardName,
                    "endTime", System.currentTimeMillis() + 365L * 86400000L));
        }
    }

    /** Marks an order (service, guidance, package, PLUS or recharge) as paid. */
    public static void setOrderPaid(Store s, String orderId) {
        for (String table : new String[]{"orders", "guidanceOrders", "packageOrders", "plusOrders", "equityOrders", "classroomOrders", "recharges"}) {
            JsonObject order = s.find(table, "orderId", orderId);
            if (order != null) {
                Routes.markPaid(s, table, order);
            }
        }
    }
}
