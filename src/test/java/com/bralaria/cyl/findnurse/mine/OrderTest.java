/*
 * Checks the service-order screens using orders created directly through the API after login.
 * placeOrder adds an address and a person, then creates an order whose id the tests use to list it
 * in MyOrderActivity or to open OrderDetailsActivity and ServicePlanActivity. Lists are measured
 * and laid out on a tall surface so their children can be counted as shown. For the proof-photo
 * tests, a ContentProvider registered under the media authority answers the app's insert and
 * query. Permissions and the package manager are primed so the picture dialog starts a camera or
 * album intent, which the test can inspect and answer.
 */
package com.bralaria.cyl.findnurse.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.http.IApiService;
import com.bralaria.cyl.findnurse.http.IApiWrapper;
import com.bralaria.cyl.findnurse.ui.mine.activity.MyOrderActivity;
import com.bralaria.cyl.findnurse.ui.mine.activity.OrderDetailsActivity;
import com.bralaria.cyl.findnurse.ui.mine.activity.ServicePlanActivity;
import com.bralaria.cyl.findnurse.ui.mine.fragment.MyOrderListFragment;
import com.bralaria.cyl.findnurse.ui.mine.fragment.ServiceOrderFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Locale;

import stubserver.StoreChanges;

/** B11: my service orders — an order placed by the user is listed and opens its detail page. */
public class OrderTest extends MineTestBase {

    /** Places an unpaid order of 伤口换药 (上海) for tomorrow, with an address and a person added first, as the booking screens do. */
    private String placeOrder() {
        // Defaults to the 10:00 slot.
        return placeOrder("10:00");
    }

    /** The same at this hour of tomorrow (a slot of the institution takes two orders). */
    private String placeOrder(String hour) {
        IApiService api = IApiWrapper.getApiService();
        // The address is saved first and then read back, taking the first usable one for 上海 as its
        // id. On a fresh account that is the address just added.
        api.setUserAddress("", phone, "上海市", "上海", "徐汇区", "漕溪北路 88 号", "2 号楼 301", "121.43", "31.19").toBlocking().first();
        String addressId = api.addressList("上海", "").toBlocking().first().result.usableAddress.get(0).id;
        // The person is stored the same way, and the first entry of the guest list supplies the
        // id.
        api.setUserRelationGuestInfo("", "王秀兰", "110101195003121220", "", "").toBlocking().first();
        String guestId = api.getGuestInfoList("").toBlocking().first().result.get(0).id;
        // Digits and the colon are not pattern letters, so SimpleDateFormat copies the hour as
        // literal text and formats only the date. 86400000 ms is one day, so an hour of 11:00
        // gives tomorrow's date followed by 11:00.
        String time = new SimpleDateFormat("yyyy-MM-dd " + hour, Locale.CHINA).format(System.currentTimeMillis() + 86400000L);
        // The guest id is passed in two positions, and the order id is the only value read from
        // the reply.
        return api.createGoodsOrderNew("", "", "2", "", time, "2", "", "", "上海", "31004", "33005", "", "1", "", "", "", "",
                addressId, guestId, "", "", "", "30003", "", "", "", "", guestId, "", "", "").toBlocking().first().result.orderId;
    }

    private MyOrderActivity openOrders(int index) throws Exception {
        Activity mine = Robolectric.buildActivity(Activity.class).setup().get();
        // index selects the tab the order screen opens on; the tests use 0, 1 and 4.
        MyOrderActivity.open(mine, index);
        MyOrderActivity orders = next(mine, MyOrderActivity.class);
        idle(1500);
        return orders;
    }

    /** The list of the service-order page now shown. */
    private static RecyclerView shownList(MyOrderActivity orders) {
        // The order list is nested: the activity holds a ServiceOrderFragment whose child pages
        // are MyOrderListFragments. The page on screen is the one that is user-visible and has a
        // view.
        Fragment service = orders.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof ServiceOrderFragment).findFirst().get();
        Fragment page = service.getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof MyOrderListFragment && f.getUserVisibleHint() && f.getView() != null).findFirst().get();
        // laidOut measures the list at 320 by 4000, so every row becomes a child and getChildCount
        // equals the number of rows shown.
        return laidOut(page.getView().findViewById(R.id.rv_my_order_list_content));
    }

    @Test
    public void placedOrderIsListedAndOpensItsDetail() throws Exception {
        login();
        placeOrder();
        MyOrderActivity orders = openOrders(0);
        RecyclerView list = shownList(orders);
        // Exactly one child, since the account is new and has placed a single order.
        assertEquals(1, list.getChildCount());
        View row = list.getChildAt(0);
        String text = String.join("|", texts(row));
        assertTrue(text, text.contains("伤口换药") && text.contains("待支付"));

        click(row);
        OrderDetailsActivity detail = next(orders, OrderDetailsActivity.class);
        idle(1500);
        String shown = String.join("|", texts(detail.getWindow().getDecorView()));
        assertTrue(shown, shown.contains("伤口换药") && shown.contains("王秀兰"));
    }

    @Test
    public void unpaidOrderIsUnderToPayOnly() throws Exception {
        login();
        placeOrder();
        // Each call opens a new MyOrderActivity, so each tab is read from a fresh load.
        assertEquals(1, shownList(openOrders(1)).getChildCount());
        // the last page of the service orders holds the finished ones
        assertEquals(0, shownList(openOrders(4)).getChildCount());
    }

    /** An order without consumables: the detail reads to its end (plan count, buttons) and the plan lists the visit. */
    @Test
    public void detailAndPlanOfAnOrderWithoutConsumables() throws Exception {
        login();
        String orderId = placeOrder("11:00");
        Activity orders = Robolectric.buildActivity(Activity.class).setup().get();
        OrderDetailsActivity.open(orders, orderId);
        OrderDetailsActivity detail = next(orders, OrderDetailsActivity.class);
        idle(1500);
        // texts yields the view's strings as a collection, so contains needs an entry equal to the
        // whole label, including its two spaces.
        assertTrue(texts(detail.getWindow().getDecorView()).contains("服务计划  (0/1)"));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.tv_orderdetail_paynow).getVisibility());

        // The plan is opened through its static entry from the detail page, not by a click, and is
        // counted after layout.
        ServicePlanActivity.openActivity(detail, orderId);
        ServicePlanActivity plan = next(detail, ServicePlanActivity.class);
        idle(1500);
        assertEquals(1, laidOut(plan.findViewById(R.id.rv_service_plan_list)).getChildCount());
    }

    /** Once a nurse has taken the order its page offers her number; the call prompt outlives the page being rebuilt, as on turning the phone. */
    @Test
    public void callPromptOutlivesThePageBeingRebuilt() throws Exception {
        login();
        String orderId = placeOrder("12:00");
        // The store is changed before the page opens, so the detail loads the order already in
        // that state.
        StoreChanges.set(server.store, "orders", "orderId", orderId, "schedule", 2);
        Activity orders = Robolectric.buildActivity(Activity.class).setup().get();
        OrderDetailsActivity.open(orders, orderId);
        // The page is built with its own ActivityController from the intent the host started, so
        // that recreate can be called on it later.
        ActivityController<OrderDetailsActivity> page = Robolectric.buildActivity(OrderDetailsActivity.class, shadowOf(orders).getNextStartedActivity()).setup();
        idle(1500);
        // Clicked without the click helper's extra wait; the 1500 ms idle before it already spaces
        // it from earlier clicks.
        page.get().findViewById(R.id.ll_order_receiver).performClick();
        idle(500);
        assertNotNull(page.get().getSupportFragmentManager().findFragmentByTag("TellPhone"));
        // recreate tears the activity down and builds it again as a configuration change does. The
        // second check passes only if the fragment manager restores the dialog under the same tag.
        page.recreate();
        idle(1500);
        assertNotNull(page.get().getSupportFragmentManager().findFragmentByTag("TellPhone"));
    }

    /** The phone's media store as the camera app leaves it: the row made for a photo names the file the photo was written to. */
    public static class MediaStoreOnThePhone extends ContentProvider {
        /**
         * Static so the test can set the file after Robolectric has created the provider instance;
         * query reads it on every call.
         */
        static File photo;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Every insert gets id 1 appended, so each photo row the app makes points to the same
            // entry.
            return ContentUris.withAppendedId(uri, 1);
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Returns a single row with only the DATA column holding the temp file's path,
            // whatever projection or selection was asked for.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.MediaColumns.DATA});
            cursor.addRow(new Object[]{photo.getAbsolutePath()});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Every uri is reported as JPEG.
            return "image/jpeg";
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    /** Opens the order's detail, taps the medical proof's upload and then this way of taking the picture. */
    private OrderDetailsActivity proofBy(String orderId, int way) throws Exception {
        Activity orders = Robolectric.buildActivity(Activity.class).setup().get();
        OrderDetailsActivity.open(orders, orderId);
        OrderDetailsActivity detail = next(orders, OrderDetailsActivity.class);
        idle(1500);
        detail.findViewById(R.id.tv_orderdetail_muploading).performClick();
        idle(500);
        ((DialogFragment) detail.getSupportFragmentManager().findFragmentByTag("pictureDialog")).getView().findViewById(way).performClick();
        idle(500);
        return detail;
    }

    /** A medical proof photographed with the camera is uploaded to the order, whose page then counts it. */
    @Test
    public void cameraProofIsUploadedToTheOrder() throws Exception {
        login();
        String orderId = placeOrder("13:00");
        // Registered under the media authority, so the app's MediaStore content URIs resolve to
        // this provider.
        Robolectric.setupContentProvider(MediaStoreOnThePhone.class, "media");
        MediaStoreOnThePhone.photo = File.createTempFile("proof", ".jpg");
        try (FileOutputStream out = new FileOutputStream(MediaStoreOnThePhone.photo)) {
            // A real 64 by 64 JPEG is written, so the file the provider names holds decodable
            // image data.
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The capture intent resolves only if some activity is registered for it, and this entry
        // supplies one.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.android.camera";
        camera.activityInfo.name = "Camera";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        OrderDetailsActivity detail = proofBy(orderId, R.id.tv_picturedialog_photograph);
        // Robolectric records the started intent instead of running it. The test answers it with
        // RESULT_OK and no data intent, and the longer idle covers the upload before the count is
        // read.
        Intent shot = shadowOf(detail).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.getAction());
        shadowOf(detail).receiveResult(shot, Activity.RESULT_OK, null);
        idle(2500);
        assertTrue(texts(detail.getWindow().getDecorView()).toString(), texts(detail.getWindow().getDecorView()).contains("已上传1张"));
    }

    /** The album lets a first medical proof take several pictures, not one. */
    @Test
    public void albumOffersAFirstProofSeveralPictures() throws Exception {
        login();
        String orderId = placeOrder("14:00");
        // The storage permissions are granted up front, as the camera test grants CAMERA.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        OrderDetailsActivity detail = proofBy(orderId, R.id.tv_picturedialog_photoalbum);
        Intent pick = shadowOf(detail).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // getBooleanExtra falls back to false when the extra is absent, so only an intent that
        // sets it passes.
        assertTrue(pick.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));
    }
}
