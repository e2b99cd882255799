/*
 * End-to-end account tests. Each test drives the app's activities under Robolectric against
 * AppTestCase's sServer: it types into RockEditText fields, taps views, and waits for toasts or
 * for the next activity. It then checks the logged-in state kept by UserManager and the records
 * kept by the server. Each test registers a different mobile number, because the server is shared
 * across the tests in a sandbox.
 */
package com.ralreren.letsgo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.google.gson.JsonObject;
import com.ralreren.letsgo.activity.FindPasswordActivity;
import com.ralreren.letsgo.activity.LoginActivity;
import com.ralreren.letsgo.activity.MainActivity;
import com.ralreren.letsgo.activity.MySettingActivity;
import com.ralreren.letsgo.activity.RegisterActivity;
import com.ralreren.letsgo.activity.SetPasswordActivity;
import com.ralreren.letsgo.activity.SetUserNameActivity;
import com.ralreren.letsgo.activity.UpdatePasswordActivity;
import com.ralreren.letsgo.data.RegisterStatus;
import com.ralreren.letsgo.data.UpdateUserStatus;
import com.ralreren.letsgo.data.User;
import com.ralreren.letsgo.fragment.FragmentCart;
import com.ralreren.letsgo.fragment.FragmentHome;
import com.ralreren.letsgo.fragment.FragmentMine;
import com.ralreren.letsgo.helper.UMengHelper;
import com.ralreren.letsgo.helper.UserManager;
import com.ralreren.letsgo.request.UserRequest;
import com.ralreren.letsgo.widget.RockEditText;
import com.ralreren.letsgo.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

public class AccountTest extends AppTestCase {

    /**
     * Reads the logged-in state through UserManager.newInstance, the same call loggedInUser uses
     * to save a user id.
     */
    private static UserManager users() {
        return UserManager.newInstance(RuntimeEnvironment.getApplication());
    }
    private static void tap(Activity activity, int id) {
        // performClick runs the click listener at once; a server reply still has to be waited for.
        activity.findViewById(id).performClick();
    }

    /** Waits for the toast, then clears it so that the next wait sees only a new one. */
    private static void told(String text) throws Exception {
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
    }

    /** Waits until the activity starts the next one (a server reply comes first), then sets it up. */
    private static <T extends Activity> T after(Activity from, Class<T> type) throws Exception {
        // peekNextStartedActivity leaves the intent in place, so next can still take it.
        waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        return next(from, type);
    }

    private static String registered(String mobile) throws Exception {
        // The user is registered with password 123456, but unlike loggedInUser the id is not saved
        // in UserManager.
        Reply<RegisterStatus> reply = call(r -> new UserRequest().fastRegister(mobile, "123456", r));
        return reply.object.getUserId();
    }

    private static User loginAs(String name, String password) throws Exception {
        // The explicit type witness is needed because T cannot be inferred from the lambda alone
        // when .object is read straight off the result.
        return AppTestCase.<User>call(r -> new UserRequest().login(name, password, r)).object;
    }

    private static void assertTab(MainActivity main, int tab, Class<?> fragment) {
        // Pending looper work, such as fragment transactions, runs first so the checks see the
        // settled tab.
        idle();
        assertEquals(tab, ((RadioGroup) main.findViewById(R.id.radioGroup)).getCheckedRadioButtonId());
        assertTrue(fragment.isInstance(main.getSupportFragmentManager().findFragmentById(R.id.container)));
    }

    @Test
    public void loginByUserNameFromTheMineTabTellsWrongInputAndRegistersTheDeviceForPush() throws Exception {
        String userId = registered("13755500001");
        Map<String, String> name = new HashMap<>();
        name.put("userId", userId);
        name.put("userName", "ann4");
        // Giving the new user a name makes it possible to log in by that name instead of by mobile
        // number.
        assertNotNull(AppTestCase.<UpdateUserStatus>call(r -> new UserRequest().updateUser(name, r)).object);

        // A device has an ANDROID_ID, Robolectric's host none.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        MainActivity main = start(MainActivity.class, null);
        // When nobody is logged in, the Mine tab opens LoginActivity for a result; the request is
        // kept so a result can be fed back later.
        tap(main, R.id.tabMine);
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        // getNextStartedActivityForResult has already taken the intent, so the activity is built
        // straight from it instead of through next.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, request.intent).setup().get();
        // With both fields empty, the name check fails first.
        tap(login, R.id.login_btn);
        told("用户名为空或者无效");
        type(login, R.id.edit_name, "ann4");
        type(login, R.id.edit_password, "1234567");
        // 1234567 differs from the registered 123456, so the server refuses the login.
        tap(login, R.id.login_btn);
        told("登录失败,请检查账号和密码是否正确匹配");
        type(login, R.id.edit_password, "123456");
        tap(login, R.id.login_btn);
        // A successful login finishes LoginActivity and stores both the user id and the user name.
        waitUntil(login::isFinishing);
        assertEquals(userId, users().getUserId());
        assertEquals("ann4", users().getUserName());

        // The cancelled result goes back to MainActivity; with the user now logged in, the Mine
        // tab must stay selected and show FragmentMine.
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        assertTab(main, R.id.tabMine, FragmentMine.class);
        // Push registration finishes after the login, and the server keys its device record by the
        // ANDROID_ID set above.
        waitUntil(() -> sServer.device("9774d56d682e549c") != null);
        JsonObject device = sServer.device("9774d56d682e549c");
        assertEquals(userId, device.get("ownerId").getAsString());
        assertEquals(UMengHelper.getDeviceToken(), device.get("deviceToken").getAsString());
        // After the id is cleared, a new LoginActivity still fills in the last user name.
        users().cleanUserId();
        assertEquals("ann4", ((RockEditText) start(LoginActivity.class, null).findViewById(R.id.edit_name)).getText());
    }

    @Test
    public void registerFromTheCartTabSetsPasswordAndNameAndReturnsToTheCart() throws Exception {
        MainActivity main = start(MainActivity.class, null);
        // Unlike Mine, the Cart tab opens LoginActivity with a plain start, so next can take it.
        tap(main, R.id.tabCart);
        LoginActivity login = next(main, LoginActivity.class);
        tap(login, R.id.fast_register);
        RegisterActivity register = next(login, RegisterActivity.class);
        // This number is already registered at the server, so the code request is refused.
        type(register, R.id.edit_phone, "13800000000");
        tap(register, R.id.get_code);
        told("当前手机号已经被注册");
        type(register, R.id.edit_phone, "13755500002");
        tap(register, R.id.get_code);
        told("短信验证码已经发送,请注意查收");
        // The code is read from the server's record of the last SMS sent to this number.
        type(register, R.id.message_code, sServer.lastSmsCode("13755500002"));
        tap(register, R.id.next);

        // after is used because SetPasswordActivity starts only once the server accepts the code.
        SetPasswordActivity password = after(register, SetPasswordActivity.class);
        type(password, R.id.edit_password, "abc123");
        type(password, R.id.edit_password_again, "abc123");
        tap(password, R.id.sure);
        SetUserNameActivity name = after(password, SetUserNameActivity.class);
        // The mobile is shown with its first three and last three digits kept, so 13755500002
        // becomes 137*****002.
        assertTrue(texts(name.getWindow().getDecorView()).contains("137*****002已经成功注册为letsgo会员"));
        type(name, R.id.edit_name, "letsgo");
        tap(name, R.id.next);
        // The name letsgo is already taken; the wait uses contains because the toast holds more
        // than the matched text.
        waitUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("已被注册"));
        type(name, R.id.edit_name, "bob-cart");
        tap(name, R.id.next);
        // A registration that began on the Cart tab ends on MainActivity with the Cart tab
        // selected, and SetUserNameActivity finishes.
        assertTab(after(name, MainActivity.class), R.id.tabCart, FragmentCart.class);
        assertTrue(name.isFinishing());

        // The new name and password log in as the same user id that UserManager holds.
        User user = loginAs("bob-cart", "abc123");
        assertEquals(users().getUserId(), user.getUserId());
    }

    @Test
    public void registrationStartedFromTheGoodsPageCartHasNoChannelAndJustClosesAtTheEnd() {
        // The goods page's cart icon opens login with KEY_FROM_WHERE only, so no KEY_CHANNEL is handed on.
        Bundle bundle = new Bundle();
        bundle.putString("KEY_PHONE", "13755500005");
        bundle.putString("KEY_USER_ID", "1");
        bundle.putString("KEY_CHANNEL", null);
        SetUserNameActivity name = start(SetUserNameActivity.class, bundle);
        // With no channel, cancel finishes the activity and starts nothing else.
        tap(name, R.id.cancel);
        assertTrue(name.isFinishing());
        assertEquals(null, shadowOf(name).getNextStartedActivity());
    }

    @Test
    public void findPasswordChecksTheMobileAndTheNewPasswordLogsIn() throws Exception {
        String userId = registered("13755500003");
        Bundle channel = new Bundle();
        // With the channel VALUE_MAIN_MINE, the flow ends on MainActivity's Mine tab.
        channel.putString("KEY_CHANNEL", "VALUE_MAIN_MINE");
        LoginActivity login = start(LoginActivity.class, channel);
        tap(login, R.id.find_password);
        FindPasswordActivity find = next(login, FindPasswordActivity.class);
        // This number was never registered, so no code is sent.
        type(find, R.id.edit_phone, "13755500099");
        tap(find, R.id.get_code);
        told("当前手机号未被注册");
        type(find, R.id.edit_phone, "13755500003");
        tap(find, R.id.get_code);
        told("短信验证码已经发送,请注意查收");
        type(find, R.id.message_code, "1234");
        tap(find, R.id.sure);
        // A made-up code is refused before the real one from the server is typed.
        told("验证码错误或已过期");
        type(find, R.id.message_code, sServer.lastSmsCode("13755500003"));
        tap(find, R.id.sure);

        SetPasswordActivity password = after(find, SetPasswordActivity.class);
        type(password, R.id.edit_password, "new-pass");
        type(password, R.id.edit_password_again, "new-pass");
        tap(password, R.id.sure);
        // The reset leaves the user logged in, and the new password then works for a login by
        // mobile number.
        assertTab(after(password, MainActivity.class), R.id.tabMine, FragmentMine.class);
        assertEquals(userId, users().getUserId());
        assertEquals(userId, loginAs("13755500003", "new-pass").getUserId());
    }

    @Test
    public void weChatLoginLandsOnTheMineTabWithTheWeChatAvatarAndACancelIsTold() throws Exception {
        LoginActivity login = start(LoginActivity.class, null);
        // The next auth reply is scripted as a user cancel, so WXEntryActivity reports it and
        // finishes without logging in.
        WXAPIFactory.sNextReplyErrCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        tap(login, R.id.wechar_login);
        WXEntryActivity cancelled = next(login, WXEntryActivity.class);
        told("取消登录");
        assertTrue(cancelled.isFinishing());
        assertFalse(users().isLogin());

        tap(login, R.id.wechar_login);
        // The last request sent through WXAPIFactory must be a SendAuth.Req asking for the
        // snsapi_userinfo scope.
        SendAuth.Req req = (SendAuth.Req) WXAPIFactory.sSentRequests.get(WXAPIFactory.sSentRequests.size() - 1);
        assertEquals("snsapi_userinfo", req.scope);
        WXEntryActivity entry = next(login, WXEntryActivity.class);
        // WXEntryActivity opens MainActivity once the server answers, and then finishes.
        MainActivity main = after(entry, MainActivity.class);
        assertTrue(entry.isFinishing());
        assertTab(main, R.id.tabMine, FragmentMine.class);
        assertTrue(users().isLogin());
        String avatar = main.getWeChatUserInfo().getHeadimgurl();
        // The avatar URL must point at the image path served by sServer; the URL itself is the
        // failure message.
        assertTrue(avatar, avatar.startsWith(sServer.baseUrl() + "images/wx_head_"));
        ImageView photo = (ImageView) main.findViewById(R.id.photo);
        // Volley's ImageLoader hands its replies on after a 100 ms batch delay.
        waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // A created-from resource id of -1 marks a drawable that did not come from resources,
            // so this is the downloaded bitmap and not a placeholder.
            return photo.getDrawable() instanceof BitmapDrawable
                    && shadowOf(photo.getDrawable()).getCreatedFromResId() == -1;
        });
    }

    @Test
    public void changePasswordChecksTheOldOneAndLogoutShowsTheMainScreen() throws Exception {
        // Registers a user with password 123456 and saves the id, so the settings screen opens
        // logged in.
        loggedInUser("13755500004");
        MySettingActivity settings = start(MySettingActivity.class, null);
        tap(settings, R.id.update_password_layout);
        UpdatePasswordActivity update = next(settings, UpdatePasswordActivity.class);
        // 654321 is not the old password, so the change is refused; the new password fields keep
        // their text for the retry.
        type(update, R.id.edit_old_password, "654321");
        type(update, R.id.edit_password, "changed1");
        type(update, R.id.edit_confirm_password, "changed1");
        tap(update, R.id.btn_sure);
        told("修改密码失败");
        type(update, R.id.edit_old_password, "123456");
        // With the right old password the change succeeds, the screen finishes, and the new
        // password logs in.
        tap(update, R.id.btn_sure);
        told("修改密码成功");
        assertTrue(update.isFinishing());
        assertNotNull(loginAs("13755500004", "changed1"));

        // Logging out clears the login and opens MainActivity on the Home tab, showing
        // FragmentHome.
        tap(settings, R.id.logout);
        assertFalse(users().isLogin());
        assertTab(next(settings, MainActivity.class), R.id.tabHome, FragmentHome.class);
    }
}
