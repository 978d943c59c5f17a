/*
 * Runs the discovery screens against a stub server that is started once for the class. Each test
 * builds an activity and waits with waitFor until the server's data is on screen. It then reads
 * the visible text through a helper that lays the window out at 1080 by 8000 pixels. The tests
 * cover the tab's channels, an article's blocks, like, video, comment posting and full comment
 * list, the comment box's length, and an inventory's lists and share panel. The article test logs
 * in first through the live screens' helper.
 */
package com.dalvotia.app.ui.discovery;

import static com.dalvotia.app.AppTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;

import com.dalvotia.R;
import com.dalvotia.app.AppTest;
import com.dalvotia.app.MainActivity;
import com.dalvotia.app.ui.SingleFragmentActivity;
import com.dalvotia.app.ui.live.LiveScreensTest;

import java.io.File;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** The discovery tab's channels and lists, an article with its comments, all comments, an inventory, its WeChat share without WeChat and its QR share. */
@RunWith(RobolectricTestRunner.class)
public class DiscoveryScreensTest {

    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    /** The texts that a screen shows, laid out on a tall window. */
    static String texts(Activity activity) {
        // Measuring and laying out the decor view at a fixed 1080 by 8000 makes lists create and
        // place rows well below a phone-sized screen, so their texts count as shown.
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 8000);
        return AppTest.texts(root);
    }

    @Test
    public void discoveryTabListsChannelsWithTheirArticlesAndInventories() throws Exception {
        Activity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
        // The tab loads asynchronously. The wait needs both a channel name and an inventory title,
        // so channels and lists have both arrived before the assertions run.
        main.findViewById(R.id.main_tab_discovery_rt).performClick();
        waitFor(() -> texts(main).contains("数码") && texts(main).contains("冬日暖手清单"));
        String shown = texts(main);
        for (String text : new String[]{"精选", "数码", "生活", "一副耳机的通勤之旅", "周末的手冲咖啡"}) {
            assertTrue(text, shown.contains(text));
        }
    }

    @Test
    public void articleShowsItsBlocksTakesALikeAndShowsAPostedComment() throws Exception {
        // Logs in first, so the like and comment requests run with a logged-in session.
        LiveScreensTest.logIn();
        Intent open = new Intent(RuntimeEnvironment.getApplication(), DiscoveryDetailActivity.class)
                .putExtra(DiscoveryDetailActivity.ARTICLE_ID_EXTRA, "101");
        DiscoveryDetailActivity detail = Robolectric.buildActivity(DiscoveryDetailActivity.class, open).setup().get();
        // A non-null comment adapter marks that the article and its comments have loaded.
        waitFor(() -> detail.commentAdapter != null);
        String shown = texts(detail);
        for (String text : new String[]{"一副耳机的通勤之旅", "早高峰的车厢里，降噪耳机是最好的伙伴。", "参考价格: ¥199.00", "通勤党必备", "周末的手冲咖啡"}) {
            assertTrue(text, shown.contains(text));
        }
        // The comment button shows the comment count and the up count view shows the like count.
        // One tap raises the like count from 12 to 13 once the server answers.
        assertEquals("2", detail.commentButton.getText().toString());
        assertEquals("12", detail.upCountView.getText().toString());
        detail.upCountView.performClick();
        waitFor(() -> "13".equals(detail.upCountView.getText().toString()));
        assertTrue(texts(detail).contains("全屏"));
        // Tapping full screen starts the player activity with the article's video URL; Robolectric
        // records that intent instead of opening the screen.
        detail.findViewById(R.id.jddiscovery_detail_item_video_fullscreen).performClick();
        Intent video = shadowOf(detail).getNextStartedActivity();
        assertEquals(FullScreenPlayerActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("http://img.shop.example/discovery/101.mp4", video.getStringExtra(FullScreenPlayerActivity.VIDEO_URL_KEY));

        // Tapping the bottom bar opens the comment input. The send action on its editor then posts
        // the comment, which raises the count from 2 to 3.
        detail.findViewById(R.id.article_bottom_input).performClick();
        detail.commentInput.setText("好文，收藏了");
        // The editor action listener is called directly with IME_ACTION_SEND and an Enter key
        // event, as a keyboard's send key would call it.
        shadowOf(detail.commentInput).getOnEditorActionListener().onEditorAction(detail.commentInput,
                EditorInfo.IME_ACTION_SEND, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        waitFor(() -> "3".equals(detail.commentButton.getText().toString()));
        assertTrue(texts(detail).contains("好文，收藏了"));

        // The comment button's intent opens the full comment list in a single-fragment activity,
        // which the test builds by hand.
        detail.commentButton.performClick();
        Intent all = shadowOf(detail).getNextStartedActivity();
        Activity comments = Robolectric.buildActivity(SingleFragmentActivity.class, all).setup().get();
        waitFor(() -> texts(comments).contains("路人甲"));
        shown = texts(comments);
        // The new comment must come first, followed by the two stub comments in this order.
        assertTrue(shown.indexOf("好文，收藏了") < shown.indexOf("求个耳机链接"));
        assertTrue(shown.indexOf("求个耳机链接") < shown.indexOf("通勤党必备"));
    }

    @Test
    public void commentBoxTakesAHundredCharacters() throws Exception {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), DiscoveryDetailActivity.class)
                .putExtra(DiscoveryDetailActivity.ARTICLE_ID_EXTRA, "101");
        DiscoveryDetailActivity detail = Robolectric.buildActivity(DiscoveryDetailActivity.class, open).setup().get();
        // Waiting for articleDetail makes sure the screen has loaded before the input is opened.
        waitFor(() -> detail.articleDetail != null);
        detail.findViewById(R.id.article_bottom_input).performClick();
        // Builds 99 copies of one character by replacing the NUL chars of a fresh char array.
        String typed = new String(new char[99]).replace('\0', '好');
        detail.commentInput.setText(typed);
        detail.commentInput.setSelection(99);
        // The insert at index 99 makes exactly 100 characters, and the assertion requires all of
        // them to stay, so the box must accept at least 100.
        detail.commentInput.getText().insert(99, "文");
        assertEquals(typed + "文", detail.commentInput.getText().toString());
    }

    /** An inventory with its skus and recommendations; its WeChat share says WeChat is missing, its QR share opens the preview of the saved code. */
    @Test
    public void inventoryShowsItsSkusAndSharesAQrCode() throws Exception {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), DiscoveryInventoryDetailActivity.class)
                .putExtra(DiscoveryInventoryDetailActivity.INVENTORY_ID_KEY, "201");
        DiscoveryInventoryDetailActivity inventory = Robolectric.buildActivity(DiscoveryInventoryDetailActivity.class, open).setup().get();
        // The wait is on a recommended inventory's title, so the assertions run only after the
        // recommendations have loaded.
        waitFor(() -> texts(inventory).contains("书桌整理清单"));
        String shown = texts(inventory);
        for (String text : new String[]{"冬日暖手清单", "暖手宝", "羊毛手套", "蓝牙耳机"}) {
            assertTrue(text, shown.contains(text));
        }

        // The share menu item opens a popup panel. Its first child is clicked here and its third
        // child below, so the order of the panel's children matters.
        inventory.getToolbar().getMenu().performIdentifierAction(R.id.jdd_detail_share, 0);
        ((ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).getChildAt(0).performClick();
        assertEquals(inventory.getString(R.string.no_support_weixin), AppTest.toast());
        // The share item is triggered again, so that the QR entry is clicked on a fresh popup.
        inventory.getToolbar().getMenu().performIdentifierAction(R.id.jdd_detail_share, 0);
        ViewGroup panel = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        panel.getChildAt(2).performClick();
        Intent preview = shadowOf(inventory).getNextStartedActivity();
        assertEquals(LongQrcodePreviewActivity.class.getName(), preview.getComponent().getClassName());
        // The QR image must already be written to share_qrcode_image.png in the external cache by
        // the time the preview is started.
        assertTrue(new File(inventory.getExternalCacheDir(), "share_qrcode_image.png").length() > 0);
        Activity qrcode = Robolectric.buildActivity(LongQrcodePreviewActivity.class, preview).setup().get();
        assertEquals(View.VISIBLE, qrcode.findViewById(R.id.longqrcode_img).getVisibility());
        // The preview's close control finishes the activity.
        qrcode.findViewById(R.id.longqrcode_close).performClick();
        assertTrue(qrcode.isFinishing());
    }
}
