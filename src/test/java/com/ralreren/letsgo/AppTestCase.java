package com.ralreren.letsgo;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralreren.letsgo.base.BaseApplication;
import com.ralreren.letsgo.data.RegisterStatus;
import com.ralreren.letsgo.helper.UserManager;
import com.ralreren.letsgo.helper.WeChatHelper;
import com.ralreren.letsgo.request.UserRequest;
import com.ralreren.letsgo.widget.RockEditText;

import cn.beecloud.BCPay;

import gao.ghqlibrary.interfaces.IModelResponse;

import gao.ghqlibrary.helpers.AreaHelper;
import gao.ghqlibrary.network.NetVolley;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import shopserver.ShopServer;

/**
 * Runs the app against the replacement shop server, started once on a loopback port in each of
 * Robolectric's sandboxes, so each test points the settings at its own sandbox's server. Robolectric
 * keeps static fields from one test to the next, so the app's singletons are made anew for each
 * test, as they would be in a new process.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    protected static ShopServer sServer;

    @Before
    public void startAppAgainstServer() throws Exception {
        if (sServer == null) {
            sServer = ShopServer.start(0);
        }
        System.getProperties().putAll(sServer.systemProperties());
        NetVolley old = BaseApplication.getNetVolley();
        if (old != null && old.getRequestQueue() != null) {
            old.getRequestQueue().stop();
        }
        clearStatic(NetVolley.class, "sNetVolley");
        clearStatic(UserManager.class, "sUserManager");
        clearStatic(WeChatHelper.class, "sWeChatHelper");
        clearStatic(AreaHelper.class, "sAreaHelper");
        BCPay.clear();
        RuntimeEnvironment.getApplication().onCreate();
    }

    private static void clearStatic(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    /** Pulls the list down, as a user's swipe on the SwipeRefreshLayout around it would. */
    protected static void pull(RecyclerView rows) throws Exception {
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) rows.getParent();
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
    }

    /** Runs what is due on the main looper, where Volley delivers its replies. */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the main looper run until the condition holds, for at most ten seconds. */
    protected static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("timed out waiting");
    }

    /** What a request class handed to its IModelResponse. */
    protected static class Reply<T> implements IModelResponse<T> {
        public T object;
        public ArrayList<T> list;
        public String error;
        boolean done;

        @Override
        public void onSuccess(T object, ArrayList<T> list, String msg) {
            this.object = object;
            this.list = list;
            done = true;
        }

        @Override
        public void onError(String errorStr) {
            error = errorStr;
            done = true;
        }
    }

    protected interface Request<T> {
        void send(IModelResponse<T> response);
    }

    /** Sends a request through one of the app's request classes and waits for its answer. */
    protected static <T> Reply<T> call(Request<T> request) throws Exception {
        final Reply<T> reply = new Reply<>();
        request.send(reply);
        waitUntil(() -> reply.done);
        return reply;
    }

    /** Registers a new user at the server with password 123456 and keeps them logged in. */
    protected static String loggedInUser(final String mobile) throws Exception {
        Reply<RegisterStatus> reply = call(r -> new UserRequest().fastRegister(mobile, "123456", r));
        UserManager.newInstance(RuntimeEnvironment.getApplication()).saveUserId(reply.object.getUserId());
        return reply.object.getUserId();
    }

    protected static <T extends Activity> T start(Class<T> type, Bundle bundle) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        if (bundle != null) {
            intent.putExtra("KEY_BUNDLE", bundle);
        }
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        return controller.get();
    }

    /** The activity started next by the given one, created and shown. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            fail("expected " + type.getSimpleName() + " to start, got " + intent);
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The first view under root that shows exactly this text, or null. */
    protected static View find(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Types into a RockEditText of the activity. */
    protected static void type(Activity activity, int id, String text) {
        ((RockEditText) activity.findViewById(id)).setText(text);
    }

    /** Every visible text under the view, joined by "|". */
    protected static String texts(View view) {
        StringBuilder builder = new StringBuilder();
        collect(view, builder);
        return builder.toString();
    }

    private static void collect(View view, StringBuilder builder) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            builder.append(((TextView) view).getText()).append('|');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), builder);
            }
        }
    }
}
