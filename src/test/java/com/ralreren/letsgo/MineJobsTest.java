/*
 * Drives the mine tab of MainActivity and every screen it opens, against the server that the
 * request classes talk to. Each test logs in a fresh phone number through loggedInUser. It then
 * seeds server state with direct request calls (names, addresses, paid orders, read messages)
 * before building the activity, and polls with waitUntil until the asynchronous replies reach the
 * views. The private helpers find the tab's fragment, dig out and lay out RecyclerView rows, and
 * pass a finished child's result back to its parent by hand, because Robolectric does not deliver
 * activity results by itself.
 */
package com.ralreren.letsgo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ralreren.letsgo.activity.AboutVersionActivity;
import com.ralreren.letsgo.activity.ContactListActivity;
import com.ralreren.letsgo.activity.LetsVoucherActivity;
import com.ralreren.letsgo.activity.MainActivity;
import com.ralreren.letsgo.activity.MessageActivity;
import com.ralreren.letsgo.activity.MyCollectActivity;
import com.ralreren.letsgo.activity.MyInformationActivity;
import com.ralreren.letsgo.activity.MySettingActivity;
import com.ralreren.letsgo.activity.UpdateContactActivity;
import com.ralreren.letsgo.activity.message.MessageThisTypeActivity;
import com.ralreren.letsgo.activity.order.OrderListManagerActivity;
import com.ralreren.letsgo.data.Address;
import com.ralreren.letsgo.data.AddressWrapper;
import com.ralreren.letsgo.data.Code;
import com.ralreren.letsgo.data.LetsGoVoucher;
import com.ralreren.letsgo.data.MessageType;
import com.ralreren.letsgo.data.OrderAddStatus;
import com.ralreren.letsgo.data.UpdateUserStatus;
import com.ralreren.letsgo.data.UserInfoWrapper;
import com.ralreren.letsgo.data.extra.WeChatUserInfo;
import com.ralreren.letsgo.fragment.FragmentMine;
import com.ralreren.letsgo.request.AddressRequest;
import com.ralreren.letsgo.request.MessageRequest;
import com.ralreren.letsgo.request.OrderRequest;
import com.ralreren.letsgo.request.UserRequest;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.time.LocalDate;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The mine tab and the screens it opens: profile, addresses, settings, messages and vouchers. */
public class MineJobsTest extends AppTestCase {

    /**
     * Builds and sets up a new MainActivity each time, so the tab loads the data of whoever is
     * logged in at that moment.
     */
    private static FragmentMine mineTab() {
        return mineTab(Robolectric.buildActivity(MainActivity.class).setup());
    }

    private static FragmentMine mineTab(ActivityController<MainActivity> home) {
        MainActivity main = home.get();
        // Switching tabs commits a fragment transaction on the looper; the idle lets it land
        // before the container is read, and the cast relies on the Mine tab placing a FragmentMine
        // there.
        main.findViewById(R.id.tabMine).performClick();
        idle();
        return (FragmentMine) main.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** Taps an entry of the mine tab and sets up the screen it opens. */
    private static <T extends Activity> T open(FragmentMine mine, int entry, Class<T> type) {
        mine.getView().findViewById(entry).performClick();
        return next(mine.getActivity(), type);
    }

    /** The RecyclerView at or under the view (the PullLoadMoreRecyclerView stand-in holds one). */
    private static RecyclerView list(View view) {
        // A RecyclerView is returned as itself, and a leaf that is not a group gives null; groups
        // are searched depth-first, so the first match in child order wins, and null comes back
        // when none holds one.
        if (view instanceof RecyclerView || !(view instanceof ViewGroup)) {
            return view instanceof RecyclerView ? (RecyclerView) view : null;
        }
        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            RecyclerView found = list(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static View row(RecyclerView list, int position) {
        // Robolectric never lays out views itself, so rows only exist after an explicit measure
        // and layout; the 480 by 2000 exact size leaves room for every row these tests use, and a
        // position outside that area still gives null.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        return list.getLayoutManager().findViewByPosition(position);
    }

    private static String toolbarRight(Activity activity) {
        // In MyInformationActivity this label flips between edit and save modes, so the tests read
        // the mode from it.
        return ((TextView) activity.findViewById(R.id.base_toolbar_right_text)).getText().toString();
    }

    /** Hands the finished child's result to the screen that started it. */
    private static void returnTo(Activity parent, Activity child) {
        // A result is only meaningful once the child has finished; passing the child's starting
        // intent lets the parent's shadow match it to the request that started it.
        assertTrue(child.isFinishing());
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    private static void addAddress(String receiver, boolean isDefault) throws Exception {
        // Adds the address on the server directly, with a fixed region, street and phone; the row
        // and profile texts asserted later are built from exactly these values.
        AppTestCase.<Code>call(r -> new AddressRequest().addAddress(receiver, "北京市北京市东城区", "长安街1号", "13912345678", isDefault, r));
    }

    /** Orders one of the goods for the logged-in user, paid with the given vouchers. */
    private static String order(String userId, String goodsId, String type, String cIds) throws Exception {
        // An order needs an address id, so one default address is added first and the first
        // address the server lists is used.
        addAddress("王五", true);
        Address address = AppTestCase.<Address>call(r -> new AddressRequest().getContactList(r)).list.get(0);
        // A single order line for one unit; an empty cIds pays with no vouchers.
        JSONObject line = new JSONObject().put("goodsId", goodsId).put("orderType", type).put("goodsCount", 1).put("cIds", cIds);
        JSONObject body = new JSONObject().put("userId", userId).put("addressId", address.getAddressId()).put("orderChildDtoList", new JSONArray().put(line));
        // The server assigns the order id, which the callers use to mark the order paid or delete
        // it.
        return AppTestCase.<OrderAddStatus>call(r -> new OrderRequest().addOrder(body, r)).object.getOrderId();
    }

    @Test
    public void mineTabShowsTheUserAndOrderBadgesAndEachEntryOpensItsScreen() throws Exception {
        String userId = loggedInUser("13900000901");
        AppTestCase.<UpdateUserStatus>call(r -> new UserRequest().updateName("小明同学", r));
        String orderId = order(userId, "1001", "Lets_Go", "");
        // Marking the order paid is what makes it count toward the tab's badges; an unpaid order
        // would leave them empty.
        AppTestCase.<Code>call(r -> new OrderRequest().testSetPayStatusOrder(orderId, r));
        String bought = order(userId, "1004", "Full_Payment", "");
        AppTestCase.<Code>call(r -> new OrderRequest().testSetPayStatusOrder(bought, r));
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        FragmentMine mine = mineTab(home);
        View view = mine.getView();
        // The masked phone shows the first three and last three digits, and the texts output ends
        // each view's text with a bar, as the assertions show.
        waitUntil(() -> texts(view).contains("小明同学|139*****901|"));
        // One paid Lets_Go order puts 1 on the waiting badge, and one paid Full_Payment order puts
        // 1 on the bought badge, while the won badge stays empty.
        waitUntil(() -> texts(view.findViewById(R.id.wait_lottery_icon)).equals("1|"));
        assertEquals("1|", texts(view.findViewById(R.id.buy_lottery_icon)));
        assertEquals("", texts(view.findViewById(R.id.has_lottery_icon)));

        // Each row holds a view id and the activity it should start; order rows also hold the
        // order type and tab position expected in the KEY_BUNDLE extra, and two-item rows skip
        // that check.
        Object[][] entries = {
                {R.id.lets_go_order_layout, OrderListManagerActivity.class, "Lets_Go", 0},
                {R.id.wait_lottery_layout, OrderListManagerActivity.class, "Lets_Go", 2},
                {R.id.has_lottery_layout, OrderListManagerActivity.class, "Lets_Go", 3},
                {R.id.no_lottery_layout, OrderListManagerActivity.class, "Lets_Go", 4},
                {R.id.full_pay_order_layout, OrderListManagerActivity.class, "Full_Payment", 0},
                {R.id.full_buy_layout, OrderListManagerActivity.class, "Full_Payment", 2},
                {R.id.ic_lets_voucher_layout, LetsVoucherActivity.class}, {R.id.my_collect_layout, MyCollectActivity.class},
                {R.id.address_manager_layout, ContactListActivity.class}, {R.id.setting_layout, MySettingActivity.class},
                {R.id.message_layout, MessageActivity.class}};
        for (Object[] entry : entries) {
            view.findViewById((Integer) entry[0]).performClick();
            // Taking the intent removes it from the queue, so each pass sees only the start caused
            // by its own click.
            Intent intent = shadowOf(mine.getActivity()).getNextStartedActivity();
            assertEquals(((Class<?>) entry[1]).getName(), intent.getComponent().getClassName());
            if (entry.length > 2) {
                Bundle bundle = intent.getBundleExtra("KEY_BUNDLE");
                assertEquals(entry[2], bundle.getString("KEY_ORDER_TYPE"));
                assertEquals(entry[3], bundle.getInt("KEY_TAB_POSITION"));
            }
        }

        // Deleting the bought order and then pausing and resuming makes the tab count again, and a
        // zero count hides the badge rather than showing 0.
        AppTestCase.<Code>call(r -> new OrderRequest().delete(bought, "NOT_BET", r));
        home.pause().resume();
        waitUntil(() -> view.findViewById(R.id.buy_lottery_icon).getVisibility() == View.GONE);
    }

    /** Taps the avatar, then the popup's camera or gallery entry; returns the host intent started. */
    private static Intent avatarFrom(FragmentMine mine, int source) {
        mine.getView().findViewById(R.id.photo).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(source).performClick();
        // After an entry of the popup is tapped, the screen's window alpha is expected to be back
        // at 1.0.
        assertEquals(1.0f, mine.getActivity().getWindow().getAttributes().alpha, 0f);
        return shadowOf(mine.getActivity()).getNextStartedActivityForResult().intent;
    }

    @Test
    public void avatarFromCameraOrGalleryIsCroppedAndShown() throws Exception {
        loggedInUser("13900000902");
        Bundle weChat = new Bundle();
        // The WeChat profile points its avatar at an image on sServer, handed in through the same
        // KEY_BUNDLE extra MainActivity reads.
        weChat.putSerializable(MainActivity.KEY_WECHAT_USER_DATA, new Gson().fromJson(
                "{headimgurl: '" + sServer.baseUrl() + "images/wx_head.png'}", WeChatUserInfo.class));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("KEY_BUNDLE", weChat);
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class, intent).setup();
        FragmentMine mine = mineTab(home);
        Activity main = mine.getActivity();
        // With storage mounted, the camera intent carries an EXTRA_OUTPUT file; the last part of
        // this test shows what happens without it.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // A cancelled capture must not go on to the crop step.
        shadowOf(main).receiveResult(avatarFrom(mine, R.id.camera), Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(main).getNextStartedActivityForResult());
        Intent camera = avatarFrom(mine, R.id.camera);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        shadowOf(main).receiveResult(camera, Activity.RESULT_OK, null);
        Intent crop = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The crop is run on the very file the camera was told to write.
        assertEquals(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT), crop.getData());
        // the host's crop tool writes its square picture where it was told to
        File cropped = new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        // A real 500 by 500 PNG is written at the crop's output path, so the width read back from
        // the photo view proves the fragment loaded this file.
        ImageIO.write(new BufferedImage(500, 500, BufferedImage.TYPE_INT_RGB), "png", cropped);
        shadowOf(main).receiveResult(crop, Activity.RESULT_OK, new Intent());
        ImageView photo = (ImageView) mine.getView().findViewById(R.id.photo);
        assertEquals(500, ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth());
        // The cropped avatar is still 500 wide after a pause and resume.
        home.pause().resume();
        assertEquals(500, ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth());

        Intent gallery = avatarFrom(mine, R.id.gallery);
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        Uri chosen = Uri.parse("content://media/external/images/media/7");
        shadowOf(main).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(chosen));
        // The picked gallery image is passed on as the crop's data.
        assertEquals(chosen, shadowOf(main).getNextStartedActivityForResult().intent.getData());

        // With storage removed, the capture intent has no output file, so a successful result can
        // only end in the toast, with no crop started.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        camera = avatarFrom(mine, R.id.camera);
        assertFalse(camera.hasExtra(MediaStore.EXTRA_OUTPUT));
        shadowOf(main).receiveResult(camera, Activity.RESULT_OK, null);
        assertEquals("请检查是否有内存卡或者安装是否异常", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivityForResult());
    }

    @Test
    public void myInformationShowsTheProfileSavesANewNameAndOpensTheAddress() throws Exception {
        loggedInUser("13900000903");
        addAddress("李四", true);
        FragmentMine mine = mineTab();
        mine.getView().findViewById(R.id.edit).performClick();
        // The start comes asynchronously after the click, so this polls until an intent is queued
        // before next takes it.
        waitUntil(() -> shadowOf(mine.getActivity()).peekNextStartedActivity() != null);
        MyInformationActivity info = next(mine.getActivity(), MyInformationActivity.class);
        View profile = info.findViewById(R.id.default_layout);
        // The profile shows the phone, the default address as region plus street, and today's date
        // as the registration time.
        assertTrue(texts(profile), texts(profile).contains("13900000903|收货地址|北京市北京市东城区长安街1号|注册时间|" + LocalDate.now()));

        // The first tap enters edit mode: the label becomes save and the read-only profile layout
        // is hidden.
        info.findViewById(R.id.base_toolbar_right_text).performClick();
        assertEquals("保存", toolbarRight(info));
        assertEquals(View.GONE, profile.getVisibility());
        type(info, R.id.name_container, "新的会员名");
        info.findViewById(R.id.base_toolbar_right_text).performClick();
        // The label only returns to edit once the server accepts the name, hence the wait.
        waitUntil(() -> "编辑".equals(toolbarRight(info)));
        assertTrue(texts(profile).contains("会员名|新的会员名|"));
        // The server itself is asked, so the name was really saved and not just shown.
        assertEquals("新的会员名", AppTestCase.<UserInfoWrapper>call(r -> new UserRequest().getUserInfo(r)).object.getUser().getUserName());

        info.findViewById(R.id.receiver_location_layout).performClick();
        UpdateContactActivity edit = next(info, UpdateContactActivity.class);
        assertTrue(texts(edit.getWindow().getDecorView()).contains("保存|收货地址|李四|13912345678|北京市北京市东城区|长安街1号|"));
    }

    @Test
    public void aNameIsSavedOnlyWhenValidChangedAndFree() throws Exception {
        loggedInUser("13900000904");
        // A first user claims this name, so it is taken when the second user tries it.
        AppTestCase.<UpdateUserStatus>call(r -> new UserRequest().updateName("已有会员名", r));
        loggedInUser("13900000905");
        AppTestCase.<UpdateUserStatus>call(r -> new UserRequest().updateName("我的会员名", r));
        Bundle bundle = new Bundle();
        // The user data is handed in through the bundle, so the screen opens without going through
        // the tab.
        bundle.putSerializable("KEY_USER_DATA", AppTestCase.<UserInfoWrapper>call(r -> new UserRequest().getUserInfo(r)).object);
        MyInformationActivity info = start(MyInformationActivity.class, bundle);
        View save = info.findViewById(R.id.base_toolbar_right_text);
        save.performClick();
        type(info, R.id.name_container, "短名");
        save.performClick();
        // A name that is too short is rejected on the device with the length toast, and the screen
        // stays in save mode.
        assertEquals("会员名长度应在4-30位之间", ShadowToast.getTextOfLatestToast());
        assertEquals("保存", toolbarRight(info));
        type(info, R.id.name_container, "已有会员名");
        save.performClick();
        // The taken name is rejected by the server, which shows its own toast followed by the
        // not-saved toast.
        waitUntil(() -> "用户名已存在".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(ShadowToast.showedToast("我的资料未能保存成功"));
        assertEquals("保存", toolbarRight(info));
        type(info, R.id.name_container, "我的会员名");
        save.performClick();
        // Saving the user's own unchanged name flips back to edit at once, with no wait.
        assertEquals("编辑", toolbarRight(info));
    }

    @Test
    public void addressesAreAddedWithTheRegionPickerRefreshedEditedDeletedAndPickedForAnOrder() throws Exception {
        loggedInUser("13900000906");
        ContactListActivity contacts = open(mineTab(), R.id.address_manager_layout, ContactListActivity.class);
        contacts.findViewById(R.id.base_toolbar_right_text).performClick();
        UpdateContactActivity add = next(contacts, UpdateContactActivity.class);
        add.findViewById(R.id.local_layout).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        // Confirming the picker without scrolling keeps its default region, which the next line
        // reads back.
        find(picker.getWindow().getDecorView(), "确定").performClick();
        assertEquals("广东省广州市番禺区", texts(add.findViewById(R.id.local_layout)).replace("|", ""));
        type(add, R.id.name_container, "张三");
        type(add, R.id.phone_container, "13912345678");
        type(add, R.id.address_container, "天河路1号");
        // Tapping set_default saves the new address as the default and finishes the screen.
        add.findViewById(R.id.set_default).performClick();
        waitUntil(add::isFinishing);
        assertEquals("设置默认地址成功", ShadowToast.getTextOfLatestToast());
        // Without handing the result back, the list would not reload and the wait below would time
        // out.
        returnTo(contacts, add);
        RecyclerView rows = list(contacts.findViewById(R.id.recycler_view));
        waitUntil(() -> rows.getAdapter().getItemCount() == 1);
        // The default address carries a bracketed prefix before its region and street.
        assertEquals("张三|13912345678|[默认]广东省广州市番禺区天河路1号|编辑|", texts(row(rows, 0)));

        addAddress("李四", false);
        // The second address is added behind the screen's back, so a pull on the list is what
        // makes it appear.
        pull(list(contacts.findViewById(R.id.recycler_view)));
        waitUntil(() -> rows.getAdapter().getItemCount() == 2);
        row(rows, 1).findViewById(R.id.btn).performClick();
        UpdateContactActivity edit = next(contacts, UpdateContactActivity.class);
        type(edit, R.id.address_container, "长安街2号");
        edit.findViewById(R.id.base_toolbar_right_text).performClick();
        waitUntil(edit::isFinishing);
        assertEquals("收货地址信息修改成功", ShadowToast.getTextOfLatestToast());
        returnTo(contacts, edit);
        // The edit replaces only the street; name, phone and region stay as added.
        waitUntil(() -> texts(row(rows, 1)).equals("李四|13912345678|北京市北京市东城区长安街2号|编辑|"));

        // The long press asks for confirmation, and its positive button deletes the first row,
        // leaving one.
        row(rows, 0).performLongClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        waitUntil(() -> rows.getAdapter().getItemCount() == 1);
        row(rows, 0).performClick();
        // In plain management mode, a tap on a row does not finish the screen.
        assertFalse(contacts.isFinishing());

        Bundle fromOrder = new Bundle();
        fromOrder.putInt("KEY_FROM_WHERE", ContactListActivity.VALUE_FROM_CONFIRM_ORDER_ACTIVITY);
        ContactListActivity choose = start(ContactListActivity.class, fromOrder);
        RecyclerView choices = list(choose.findViewById(R.id.recycler_view));
        waitUntil(() -> choices.getAdapter().getItemCount() == 1);
        row(choices, 0).performClick();
        // When opened from order confirmation, a tap returns the address with RESULT_OK and closes
        // the list.
        assertTrue(choose.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(choose).getResultCode());
        assertEquals("李四", ((Address) shadowOf(choose).getResultIntent().getSerializableExtra("KEY_ADDRESS_DATA")).getReceiver());
    }

    @Test
    public void aLongPressInTheListToPickFromOnlyAsksToDelete() throws Exception {
        loggedInUser("13900000911");
        addAddress("孙八", true);
        Bundle fromOrder = new Bundle();
        fromOrder.putInt("KEY_FROM_WHERE", ContactListActivity.VALUE_FROM_CONFIRM_ORDER_ACTIVITY);
        ContactListActivity choose = start(ContactListActivity.class, fromOrder);
        RecyclerView choices = list(choose.findViewById(R.id.recycler_view));
        waitUntil(() -> choices.getAdapter().getItemCount() == 1);
        View item = row(choices, 0);
        long down = SystemClock.uptimeMillis();
        // A real down, a looper advance past the long-press timeout, and then an up, so the press
        // goes through the touch path; the dialog showing and the screen staying open show that
        // the up did not count as a pick.
        item.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        item.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));
        idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(choose.isFinishing());
    }

    @Test
    public void anAddressIsSentOnlyWhenCompleteAndChangedAndCanBeMadeDefaultInPlace() throws Exception {
        loggedInUser("13900000907");
        addAddress("赵六", true);
        addAddress("钱七", false);
        Bundle bundle = new Bundle();
        bundle.putInt("KEY_FROM_WHERE", 2);
        // The second address in the server's list, the non-default one here, is opened for
        // editing.
        bundle.putSerializable("KEY_ADDRESS_DATA", AppTestCase.<Address>call(r -> new AddressRequest().getContactList(r)).list.get(1));
        UpdateContactActivity edit = start(UpdateContactActivity.class, bundle);
        edit.findViewById(R.id.local_layout).performClick();
        // With the region picker open, back only closes the dialog and keeps the edit screen.
        edit.onBackPressed();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(edit.isFinishing());
        edit.findViewById(R.id.base_toolbar_right_text).performClick();
        // Saving with nothing changed sends nothing and shows the not-modified toast.
        assertEquals("收货地址信息未修改", ShadowToast.getTextOfLatestToast());
        type(edit, R.id.phone_container, "1391234");
        edit.findViewById(R.id.set_default).performClick();
        // A seven-digit phone fails the format check before any request is made.
        assertEquals("手机号格式不正确", ShadowToast.getTextOfLatestToast());
        type(edit, R.id.phone_container, "13912345678");
        edit.findViewById(R.id.set_default).performClick();
        waitUntil(() -> "设置默认地址成功".equals(ShadowToast.getTextOfLatestToast()));
        // Made default in place: the screen stays open while the server now reports this address
        // as the default.
        assertFalse(edit.isFinishing());
        assertEquals("钱七", AppTestCase.<AddressWrapper>call(r -> new AddressRequest().getDefaultAddress(r)).object.getAddress().getReceiver());
    }

    @Test
    public void settingsShowAndClearTheCacheAndOpenAboutVersion() throws Exception {
        loggedInUser("13900000908");
        File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picture.jpg");
        // A 20 KiB file makes the size read with two digits before the point in KB, which the
        // pattern below requires.
        java.nio.file.Files.write(cached.toPath(), new byte[20 * 1024]);
        MySettingActivity settings = open(mineTab(), R.id.setting_layout, MySettingActivity.class);
        TextView size = (TextView) settings.findViewById(R.id.cache_size);
        assertTrue(size.getText().toString(), size.getText().toString().matches("约\\d\\d\\.\\d\\dKB\\(包括图片,数据等\\)"));
        settings.findViewById(R.id.clear_cache_layout).performClick();
        // After clearing, the label shows a fixed zero text instead of a computed size, and the
        // file is gone.
        assertEquals("约0K(包括图片,数据等)", size.getText().toString());
        assertEquals("清除缓存成功", ShadowToast.getTextOfLatestToast());
        assertFalse(cached.exists());

        settings.findViewById(R.id.about_version_layout).performClick();
        AboutVersionActivity about = next(settings, AboutVersionActivity.class);
        assertEquals("关于版本|LetsGo|", texts(about.getWindow().getDecorView()));
        // The left toolbar logo acts as back and finishes the screen.
        about.findViewById(R.id.base_toolbar_left_logo).performClick();
        assertTrue(about.isFinishing());
    }

    @Test
    public void theHomeMailIconShowsTheUnreadCountAndReadingAMessageLowersIt() throws Exception {
        loggedInUser("13900000909");
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = home.get();
        TextView tip = (TextView) main.findViewById(R.id.base_toolbar_mail_tip);
        waitUntil(() -> tip.getVisibility() == View.VISIBLE);
        // A fresh user starts with three unread messages.
        assertEquals("3", tip.getText().toString());
        main.findViewById(R.id.base_toolbar_mail_layout).performClick();
        MessageActivity messages = next(main, MessageActivity.class);
        // Pausing home now means that resuming it later runs its refresh of the unread tip.
        home.pause();
        RecyclerView types = list(messages.findViewById(R.id.recyclerView));
        waitUntil(() -> types.getAdapter().getItemCount() == 3);
        // Only the system type has unread messages, two of them, while the order type shows its
        // empty text.
        assertEquals("2|系统通知|为了账户安全，请勿向他人透露短信验证码。|", texts(row(types, 0)));
        assertEquals("订单消息|暂无消息|", texts(row(types, 1)));

        row(types, 0).performClick();
        MessageThisTypeActivity system = next(messages, MessageThisTypeActivity.class);
        RecyclerView rows = list(system.findViewById(R.id.recyclerView));
        waitUntil(() -> rows.getAdapter().getItemCount() == 2);
        assertTrue(texts(system.getWindow().getDecorView()).startsWith("系统通知|"));
        assertTrue(texts(row(rows, 1)).endsWith("|欢迎来到 Let's Go！新用户已获赠LETS购券，快去看看吧。|标为已读|"));
        row(rows, 1).findViewById(R.id.more).performClick();
        assertEquals("消息已经读取", ShadowToast.getTextOfLatestToast());
        // Marking one read lowers the server's unread count for the NORMAL type from 2 to 1.
        waitUntil(() -> AppTestCase.<MessageType>call(r -> new MessageRequest().getMessageType("NORMAL", r)).list.get(0).getUnReadNum() == 1);
        system.findViewById(R.id.base_toolbar_left_logo).performClick();
        // Handing back the result makes the type list reload and show 1.
        returnTo(messages, system);
        waitUntil(() -> texts(row(types, 0)).startsWith("1|系统通知|"));
        messages.findViewById(R.id.base_toolbar_left_logo).performClick();
        assertTrue(messages.isFinishing());
        home.resume();
        // Resuming home fetches the count again: three minus the one read gives 2.
        waitUntil(() -> "2".equals(tip.getText().toString()));
    }

    @Test
    public void vouchersShowAmountExpiryAndUsedOrExpiredMarkAndTheUsageNote() throws Exception {
        String userId = loggedInUser("13900000910");
        LetsGoVoucher one = AppTestCase.<LetsGoVoucher>call(r -> new OrderRequest().getLetsVoucher("NORMAL", r)).list.get(0);
        // Paying an order with the first NORMAL voucher is what marks it used.
        order(userId, "1001", "Lets_Go", one.getCid());
        LetsVoucherActivity vouchers = open(mineTab(), R.id.ic_lets_voucher_layout, LetsVoucherActivity.class);
        RecyclerView rows = list(vouchers.findViewById(R.id.recyclerView));
        waitUntil(() -> rows.getAdapter().getItemCount() == 4);
        assertEquals("我已有4个LETS购券", ((TextView) vouchers.findViewById(R.id.voucher_count)).getText().toString());
        String[] shown = {"￥|1|LETS购券|有效期至" + LocalDate.now().plusDays(30) + "|", "￥|2|LETS购券|有效期至" + LocalDate.now().plusDays(30) + "|",
                "￥|5|LETS购券|有效期至" + LocalDate.now().plusDays(15) + "|", "￥|10|LETS购券|有效期至" + LocalDate.now().minusDays(1) + "|"};
        // A zero means the row's status mark must be hidden; any other value is the drawable it
        // must show, here a used mark on the first row and an expired mark on the one that ended
        // yesterday.
        int[] marks = {R.drawable.tip_lets_go_voucher_used, 0, 0, R.drawable.tip_lets_go_voucher_expire};
        for (int i = 0; i < 4; i++) {
            assertEquals(shown[i], texts(row(rows, i)));
            ImageView mark = (ImageView) row(rows, i).findViewById(R.id.voucher_status);
            assertEquals(marks[i] != 0, mark.getVisibility() == View.VISIBLE);
            if (marks[i] != 0) {
                // The shadow records which resource the drawable was made from, so the mark is
                // checked by resource id.
                assertEquals(marks[i], shadowOf(mark.getDrawable()).getCreatedFromResId());
            }
        }
        vouchers.findViewById(R.id.description).performClick();
        Dialog note = ShadowDialog.getLatestDialog();
        assertEquals("使用说明|好|", texts(note.getWindow().getDecorView()));
        // Tapping the note's only button must dismiss it once the looper has run.
        find(note.getWindow().getDecorView(), "好").performClick();
        idle();
        assertFalse(note.isShowing());
    }
}
