// The start command of the README: the backend stand-in, the app pointed at it, and the launcher screen under Robolectric (the Android host).
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * Run with {@code mvn -B test -Dtest=StartApp}. Starts the stand-in, points the app at it, then starts
 * the app's launcher activity as Android would (the Application is created by the host first), and
 * prints what the screen shows; the screen is drawn to target/start-app.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        StandInServer server = AppHost.pointAppAt(StandInServer.shared());
        System.out.println("Backend stand-in at " + server.url());

        android.app.Application app = RuntimeEnvironment.getApplication();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(launch, 0);
        String launcher = found.get(0).activityInfo.name;
        launch.setClassName(app.getPackageName(), launcher);
        System.out.println("Application " + app.getClass().getName() + ", launcher " + launcher);

        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(launcher);
        Activity screen = Robolectric.buildActivity(type, launch).setup().get();
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        StringBuilder texts = new StringBuilder();
        collectTexts(screen.getWindow().getDecorView(), texts);
        System.out.println("Screen shows:" + (texts.length() == 0 ? " (no text)" : texts));
        System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
        boolean signed = (Boolean) Class.forName("app.util.CommonUtils").getMethod("checkSignature", android.content.Context.class).invoke(null, screen);
        System.out.println("Signature check: " + (signed ? "passed" : "failed (this copy is not signed with the app's key)"));
        System.out.println("Finishing: " + screen.isFinishing());
        Intent next = shadowOf(app).getNextStartedActivity();
        System.out.println("Next screen: " + (next == null ? "none" : next.getComponent()));
        System.out.println("Requests to the stand-in: " + server.calls());

        View root = screen.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/start-app.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: " + png.getAbsolutePath());
    }

    private static void collectTexts(View view, StringBuilder texts) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append("\n  ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
