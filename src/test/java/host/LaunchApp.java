package host;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.ccgames.wordsearch.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (see README): runs the app under Robolectric from its launcher against the stand-in
 * servers, prints the activity on top with the texts it shows, and saves a screenshot of it
 * (system property screenshot, default target/screenshot.png). With -Dguest=NAME it then signs in as a guest
 * of that nickname on the login screen, as a player would, and shows the screen that follows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {

    @BeforeClass
    public static void servers() throws Exception {
        AppHost.startServers();
    }

    @Test
    public void launch() throws Exception {
        AppHost host = new AppHost();
        host.launch(RuntimeEnvironment.getApplication());
        Activity top = host.settle(Long.getLong("settle.ms", 30000));
        String guest = System.getProperty("guest");
        if (guest != null && top.findViewById(R.id.guestBtn) != null) {
            AppHost.signInAsGuest(top, guest);
            top = host.settle(Long.getLong("settle.ms", 30000));
        }
        System.out.println("activities started: " + host.started);
        System.out.println("on top: " + top.getClass().getName());
        for (String text : AppHost.texts(top))
            System.out.println("  text: " + text);
        View root = top.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File(System.getProperty("screenshot", "target/screenshot.png"));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + file.getAbsolutePath());
    }
}
