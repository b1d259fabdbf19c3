package app.reader.jsbridge;

import android.graphics.Rect;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.bytedance.novel.channel.impl.NovelWebView;
import com.bytedance.novel.data.NovelDataManager;
import com.bytedance.novel.data.item.ChapterDetail;
import com.bytedance.novel.data.item.NovelInfo;
import com.bytedance.novel.data.storage.ChapterDetailStorage;
import com.bytedance.novel.data.storage.Storages;
import com.bytedance.novel.proguard.NovelPageDrawHelper;
import com.bytedance.novel.proguard.gs;
import com.bytedance.novel.reader.view.NovelReaderView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The reader bridge methods, called by name on the novel web view's JS bridge as a page does. */
@RunWith(RobolectricTestRunner.class)
public class ReaderBridgeMethodsTest {
    private NovelWebView webView;
    private NovelReaderView readerView;
    /**
     * -1 marks "no touch delivered", which the no-book test checks.
     */
    private final float[] tap = {-1, -1};

    @Before
    public void setUp() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        webView = new NovelWebView(activity);
        readerView = new NovelReaderView(activity);
        // A fixed 320 × 400 layout makes scaled points exact: 0.5 × 320 = 160 and 0.25 × 400 =
        // 100.
        readerView.layout(0, 0, 320, 400);
        readerView.setOnTouchListener((v, event) -> {
            tap[0] = event.getX();
            tap[1] = event.getY();
            return true;
        });
    }

    @After
    public void closeBook() {
        NovelDataManager.closeBook();
    }

    private gs openBook(int pageTurnMode) {
        // The draw rect leaves a 60 px band at the bottom, 400 − 340. The reader config test reads
        // the safe bottom from it.
        gs client = new gs(readerView, new NovelPageDrawHelper(new Rect(0, 340, 320, 400)), pageTurnMode, "c7");
        NovelDataManager.openBook(client, new NovelInfo("{\"book_id\":\"b1\"}"), "g1");
        // Chapter c7 gets a cached detail so the info answer can carry its title t7 beside book b1
        // and group g1.
        Storages.getStorageImpl(ChapterDetailStorage.class).putCache("c7", new ChapterDetail("{\"title\":\"t7\"}"));
        return client;
    }

    /** Calls the method through the bridge and gives the page's answer {code, msg, data}. */
    private JSONObject call(String method, String params) throws Exception {
        ShadowWebView shadow = Shadow.extract(webView);
        Object bridge = shadow.getJavascriptInterface(NovelWebView.BRIDGE_NAME);
        bridge.getClass().getMethod("call", String.class, String.class, String.class).invoke(bridge, method, params, "cb1");
        // The bridge posts its answer to the main thread, so the looper must run before the script
        // can be read.
        shadowOf(Looper.getMainLooper()).idle();
        String js = shadow.getLastEvaluatedJavascript();
        // The answer object starts right after the 6 characters of "cb1", and ends before the
        // script's last character.
        return new JSONObject(js.substring(js.indexOf("\"cb1\",") + 6, js.length() - 1));
    }

    @Test
    public void clickReaderAtPointTapsTheReaderAtTheScaledPoint() throws Exception {
        openBook(1);
        JSONObject answer = call("novel.clickReaderAtPoint", "{\"scaleX\":0.5,\"scaleY\":0.25}");
        assertEquals(1, answer.getInt("code"));
        assertEquals(160f, tap[0], 0.01f);
        assertEquals(100f, tap[1], 0.01f);
    }

    @Test
    public void getCurrentNovelInfoAnswersTheOpenBookAndChapter() throws Exception {
        openBook(1);
        JSONObject data = call("getCurrentNovelInfo", "{}").getJSONObject("data");
        assertEquals("c7", data.getString("current_chapter_itemId"));
        assertEquals("g1", data.getString("current_chapter_groupId"));
        assertEquals("b1", data.getJSONObject("book_info").getString("book_id"));
        assertEquals("t7", data.getJSONObject("chapter_data").getString("title"));
    }

    @Test
    public void getCurrentReaderConfigAnswersTheSafeBottomInDp() throws Exception {
        float density = readerView.getResources().getDisplayMetrics().density;
        openBook(1);
        // Expected dp is 60 px / density rounded half up. At density 2 that is (int)(30 + 0.5) =
        // 30.
        assertEquals((int) (60 / density + 0.5), call("novel.getCurrentReaderConfig", "{}").getJSONObject("data")
                .getDouble("safeReaderBottom"), 0.01);
        // In page-turn mode 4 the band is not reserved, so the safe bottom is 0.
        openBook(4);
        assertEquals(0, call("novel.getCurrentReaderConfig", "{}").getJSONObject("data")
                .getDouble("safeReaderBottom"), 0.01);
    }

    @Test
    public void updateReaderRefreshesTheReader() throws Exception {
        gs client = openBook(1);
        assertEquals(1, call("novel.updateReader", "{}").getInt("code"));
        // One updateReader call must give exactly one refresh.
        assertEquals(1, client.getRefreshCount());
    }

    @Test
    public void withNoBookOpenOnlyUpdateReaderSucceeds() throws Exception {
        JSONObject update = call("novel.updateReader", "{}");
        assertEquals(1, update.getInt("code"));
        assertEquals(0, update.getJSONObject("data").length());
        for (String method : new String[]{"novel.clickReaderAtPoint", "getCurrentNovelInfo", "novel.getCurrentReaderConfig"}) {
            assertEquals(method, 0, call(method, "{\"scaleX\":0.5,\"scaleY\":0.5}").getInt("code"));
        }
        // No tap reached the reader, so clickReaderAtPoint does nothing without a book.
        assertEquals(-1f, tap[0], 0f);
        assertFalse(call("novel.unknown", "{}").getInt("code") == 1);
        // None of these calls may load a page into the web view.
        assertTrue(webView.getUrl() == null);
    }
}
