package com.ralreren.letsgo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ralreren.letsgo.activity.GuidePagerActivity;
import com.ralreren.letsgo.activity.InitActivity;
import com.ralreren.letsgo.activity.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: the replacement shop server on a loopback port, the app pointed at it, and
 * InitActivity launched and followed as a first-time user would (splash, guide, home tab).
 * Each screen's activity and visible texts are printed, and a screenshot of each is saved under
 * target/start/. Run it with: mvn test -Dtest=Start
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start extends AppTestCase {

    @Test
    public void firstRun() throws Exception {
        System.out.println("shop server: " + sServer.baseUrl());
        InitActivity init = start(InitActivity.class, null);
        show(init, "1-splash");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        GuidePagerActivity guide = next(init, GuidePagerActivity.class);
        show(guide, "2-guide");
        guide.findViewById(R.id.next_btn).performClick();

        MainActivity main = next(guide, MainActivity.class);
        final RecyclerView bets = (RecyclerView) main.findViewById(R.id.recycler_view);
        waitUntil(() -> bets.getAdapter() != null && bets.getAdapter().getItemCount() > 0);
        // Let the images arrive from the server: Volley hands them over after a short delay.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        show(main, "3-home");
    }

    private static void show(Activity activity, String name) throws Exception {
        idle();
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + activity.getClass().getSimpleName() + ": " + texts(root));
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/start");
        dir.mkdirs();
        File file = new File(dir, name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   screenshot: " + file.getPath());
    }
}
