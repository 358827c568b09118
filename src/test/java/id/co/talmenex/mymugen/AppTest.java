package id.co.talmenex.mymugen;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import backend.StubBackend;
import com.sun.net.httpserver.HttpServer;
import id.co.talmenex.mymugen.network.ServiceGenerator;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Runs the app as the manifest starts it, against the stub backend started on a free port of this
 * machine, and drives its screens as a person would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static final String BUDI = "budi.santoso@example.com";
    protected static final String SITI = "siti.rahayu@example.com";
    protected static final String ANDI = "andi.wijaya@example.com";

    protected StubBackend backend;
    private HttpServer proxy;

    @Before
    public void startBackend() {
        backend = StubBackend.start(0);
        System.setProperty(ServiceGenerator.BASE_URL_PROPERTY, backend.baseUrl());
    }

    @After
    public void stopBackend() {
        backend.stop();
        if (proxy != null) proxy.stop(0);
    }

    /** Points the app at a port of this machine where nothing listens. */
    protected void loseConnection() throws IOException {
        try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            System.setProperty(ServiceGenerator.BASE_URL_PROPERTY, "http://127.0.0.1:" + closed.getLocalPort() + "/");
        }
    }

    /** Points the app at a server of this machine that answers every request with an HTML page, as a proxy in the way would. */
    protected void answerWithHtmlPage(int status) throws IOException {
        proxy = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        proxy.createContext("/", exchange -> {
            byte[] page = "<html><body>Gateway error</body></html>".getBytes(StandardCharsets.UTF_8);
            exchange.getRequestBody().readAllBytes();
            exchange.sendResponseHeaders(status, page.length);
            exchange.getResponseBody().write(page);
            exchange.close();
        });
        proxy.start();
        System.setProperty(ServiceGenerator.BASE_URL_PROPERTY, "http://127.0.0.1:" + proxy.getAddress().getPort() + "/");
    }

    /** The launcher activity that the manifest names, started as the home screen would. */
    protected Activity launch() throws Exception {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertNotNull(intent);
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                .setup().get();
    }

    /** Logs in through the welcome screen's dialog and returns the home screen it opens. */
    protected Activity login(String email, String password) throws Exception {
        Activity welcome = launch();
        Dialog dialog = openLogin(welcome);
        type(dialog.findViewById(R.id.et_email_id), email);
        type(dialog.findViewById(R.id.et_password), password);
        click(dialog.findViewById(R.id.btn_login));
        return next(welcome);
    }

    /** The welcome screen's login dialog, once its start button has shown and been tapped. */
    protected Dialog openLogin(Activity welcome) {
        idle(Duration.ofMillis(1500));
        click(welcome.findViewById(R.id.btn_start));
        return ShadowDialog.getLatestDialog();
    }

    /** Waits for the activity to start another one, and returns its intent. */
    protected Intent started(Activity activity) {
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Waits for the activity to start another one, and starts that. */
    protected <T extends Activity> T next(Activity from) {
        Intent intent = started(from);
        try {
            @SuppressWarnings("unchecked")
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    protected void idle(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    /** Runs the main looper until the condition holds, while requests run on their own threads. */
    protected void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out waiting");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected void type(TextView view, String text) {
        view.setText(text);
    }

    /** Taps a row of a list as a finger would, so the list's touch listeners see it. */
    protected void tapRow(RecyclerView list, int position) {
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        View row = list.getLayoutManager().findViewByPosition(position);
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks a button and returns the toast it leads to. */
    protected String submit(View button) {
        ShadowToast.reset();
        click(button);
        return toast();
    }

    /** Waits for a toast with a text, and returns the text. */
    protected String toast() {
        waitFor(() -> ShadowToast.getLatestToast() != null);
        Toast toast = ShadowToast.getLatestToast();
        return toast.getView() != null ? ((TextView) toast.getView().findViewById(R.id.tv_msg)).getText().toString()
                : ShadowToast.getTextOfLatestToast();
    }

    /** Whether the latest MugenToast is the green one. */
    protected boolean toastIsGreen() {
        TextView text = ShadowToast.getLatestToast().getView().findViewById(R.id.tv_msg);
        return ((GradientDrawable) text.getBackground()).getColor().getDefaultColor()
                == ContextCompat.getColor(text.getContext(), R.color.toast_success);
    }
}
