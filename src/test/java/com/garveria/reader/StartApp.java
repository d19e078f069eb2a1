/*
 * Runs the app from SplashActivity to a visible MainActivity against the stub server, prints what
 * the screen shows, then saves the drawn window as a PNG. texts walks a view tree depth first and
 * collects the non-empty text of visible TextViews, skipping one given subtree. This keeps the
 * side menu out of the main screen's list; the menu is printed on its own. The native graphics
 * mode makes Robolectric draw real pixels, so the saved image shows the actual layout.
 */
package com.garveria.reader;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start (README): the stub server comes up, the app runs from SplashActivity to the main
 * screen, and what that screen and the side menu show is printed; a screenshot goes to
 * target/main-screen.png. Run with -Dtest=StartApp; not part of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestSupport {

    @Test
    public void run() throws Exception {
        System.out.println("stub server: " + server.url());
        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitFor(splash::isFinishing);
        Intent next = shadowOf(splash).getNextStartedActivity();
        // visible() attaches the window, so the decor view gets a size; the bitmap below needs a
        // non-zero width and height.
        final MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().visible().get();
        waitFor(() -> main.menuFragment.moneyView.getText().length() > 0);

        View decor = main.getWindow().getDecorView();
        // Starts from the root of the main content's window and skips the menu fragment's view, so
        // the side menu is left out of this line.
        System.out.println("main screen: " + texts(main.findViewById(R.id.activity_main_content_fl).getRootView(), main.menuFragment.getView()));
        System.out.println("side menu: " + texts(main.menuFragment.getView(), null));

        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File out = new File("target/main-screen.png");
        // mkdirs creates target if it is missing; its result is ignored because the directory may
        // already exist.
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            // PNG is lossless, so the quality argument of 100 changes nothing.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("screenshot: " + out.getAbsolutePath());
    }

    /** The texts of the shown TextViews under root, leaving out the subtree skip. */
    private static List<String> texts(View root, View skip) {
        List<String> found = new ArrayList<>();
        // A view that is INVISIBLE or GONE ends the walk for its whole subtree, as does the
        // skipped view; with a null skip, no view matches.
        if (root == skip || root.getVisibility() != View.VISIBLE) {
            return found;
        }
        // Empty texts are left out, so blank labels do not pad the printed list.
        if (root instanceof TextView && ((TextView) root).getText().length() > 0) {
            found.add(((TextView) root).getText().toString());
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                // Children are visited in index order, so the texts come out in tree order.
                found.addAll(texts(((ViewGroup) root).getChildAt(i), skip));
            }
        }
        return found;
    }
}
