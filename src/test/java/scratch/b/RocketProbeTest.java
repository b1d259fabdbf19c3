package scratch.b;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Looper;
import android.widget.FrameLayout;

import com.dalvevan.boostt.ex.boost.widgets.view.RocketView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RocketProbeTest {
    @Test
    public void probe() {
        org.robolectric.shadows.ShadowChoreographer.setPaused(true);
        org.robolectric.shadows.ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
        Camera cam = new Camera();
        cam.save(); cam.translate(0, 100, 0); Matrix m = new Matrix(); cam.getMatrix(m); cam.restore();
        System.out.println("CAMERA matrix " + m);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RocketView view = new RocketView(activity, null);
        activity.setContentView(view, new FrameLayout.LayoutParams(320, 470));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        view.startAppear();
        Bitmap b = Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 100; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            if (i % 10 == 0) {
                view.draw(new Canvas(b));
                System.out.println("t=" + i * 16 + " rise=" + view.riseProgress + " cloud=" + view.cloudProgress + " phase=" + view.phase
                    + " fireTop=" + view.fireTop + " jet=" + view.jetRect + " showJet=" + view.showJet + " px(160,300)=" + Integer.toHexString(b.getPixel(160, 300))
                    + " anim=" + view.getAnimation());
            }
        }
    }
}
