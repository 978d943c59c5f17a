/*
 * Exercises the service centre reached from the account centre: after-sale requests with paging,
 * detail, pictures and urging, and the feedback history with adding a feedback. Before each test
 * the account is logged in and the stub's urge and feedback records are emptied, so counts start
 * from zero. The service centre row is then clicked, and the screen start returns is kept in
 * center for every test. Rows are read as the list's whole text, and count works out how many
 * requests that text holds.
 */
package com.dalvotia.module.servicecenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.dalvotia.R;
import com.dalvotia.app.AppTest;
import com.dalvotia.base.PullToRefreshTest;
import com.dalvotia.module.account.activity.AccountActivity_;
import com.dalvotia.module.product.activity.ProductImageActivity_;
import com.dalvotia.module.servicecenter.fragment.FeedbackListFragment;
import com.dalvotia.viewlib.pulltorefresh.PullToRefreshBase;
import com.dalvotia.viewlib.pulltorefresh.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubData;

/** The account centre's service centre: after-sale requests with their detail and urge, feedback history. */
@RunWith(RobolectricTestRunner.class)
public class ServiceCenterTest extends AppTest {

    /**
     * The service centre screen opened in the setup method; each test starts from it.
     */
    private Activity center;

    @Before
    public void openServiceCentre() {
        login();
        // Emptied so the urge test can expect exactly one record after its first urge.
        StubData.state("old:urge:10001").clear();
        StubData.state("old:feedback:10001").clear();
        Activity accountCentre = Robolectric.buildActivity(AccountActivity_.class).setup().get();
        accountCentre.findViewById(R.id.layout_account_service_center).performClick();
        center = start(accountCentre);
    }

    /**
     * All text in the screen's window, used to wait for and check the detail view.
     */
    static String shown(Activity screen) {
        return texts(screen.getWindow().getDecorView());
    }

    /** The list shows the first page of requests; a tapped request opens its detail, which can be urged once. */
    @Test
    public void afterSaleRequestOpensItsDetailAndIsUrgedOnce() throws Exception {
        center.findViewById(R.id.service_center_postsale).performClick();
        Activity requests = start(center);
        ListView list = ((PullToRefreshListView) requests.findViewById(R.id.listview_post_scale_list)).getRefreshableView();
        waitFor(() -> rows(list).contains("订单号: 2026110112345 共1件"));
        show("after-sale requests", requests);
        // The first page holds five requests.
        assertEquals(5, count(list));
        assertTrue(rows(list).contains("商品已寄回，等待检测"));

        // List positions count the pull-to-refresh header: 1 is the first request.
        list.performItemClick(null, 1, 0);
        waitFor(() -> shown(requests).contains("订单号：2026110112345"));
        show("after-sale detail", requests);
        String detail = shown(requests);
        // The message carries the whole detail text, so a failure shows which part was missing.
        assertTrue(detail, detail.contains("换货") && detail.contains("杯盖漏水，申请换新。") && detail.contains("寄回方式")
                && detail.contains("上海市浦东新区张江路 100 号 售后服务中心") && detail.contains("申请已审核通过，请寄回商品"));

        ((ViewGroup) requests.findViewById(R.id.layout_postsale_pics)).getChildAt(1).performClick();
        Intent pictures = shadowOf(requests).getNextStartedActivity();
        assertEquals(ProductImageActivity_.class.getName(), pictures.getComponent().getClassName());
        // The tapped second picture is passed as index 1 together with the full URL list.
        assertEquals(1, pictures.getIntExtra("pic_index", -1));
        assertEquals("http://img.shop.example/postsale/3001_2.jpg", pictures.getStringArrayListExtra("imgurl_list").get(1));

        requests.findViewById(R.id.textview_postsale_urgent).performClick();
        // The first urge shows the processing toast and records one urge on the server.
        waitFor(() -> toast().equals("小易正快马加鞭为您处理"));
        assertEquals(1, StubData.state("old:urge:10001").size());
        requests.findViewById(R.id.textview_postsale_urgent).performClick();
        // A second urge only shows the already-urged toast; the server record count stays at one.
        assertEquals("您已经催过了，小易正快马加鞭为您处理", toast());
        assertEquals(1, StubData.state("old:urge:10001").size());
    }

    /** Pulling up appends the next page of five; after the last page (7 requests: 2 pages) only pulling down is left. */
    @Test
    public void afterSaleListPagesByFive() throws Exception {
        center.findViewById(R.id.service_center_postsale).performClick();
        Activity requests = start(center);
        PullToRefreshListView pull = requests.findViewById(R.id.listview_post_scale_list);
        waitFor(() -> count(pull.getRefreshableView()) == 5);
        // Scrolling to the last row is needed before pulling up to load more; the idle lets the
        // list lay out at that position.
        pull.getRefreshableView().setSelection(pull.getRefreshableView().getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        // Dragging from y 400 to y 100 is a pull up, which asks for page two.
        PullToRefreshTest.pull(pull, 400, 100);
        waitFor(() -> count(pull.getRefreshableView()) == 7);
        // Page two held only two of the seven requests, so loading more is switched off and only
        // pull-down remains.
        assertEquals(PullToRefreshBase.Mode.PULL_FROM_START, pull.getMode());
        // Scrolls back until the first row sits fully at the top, where a pull-down starts a
        // refresh.
        while (pull.getRefreshableView().getChildAt(0).getTop() < 0 || pull.getRefreshableView().getFirstVisiblePosition() > 0) {
            pull.getRefreshableView().scrollListBy(-100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // A downward drag reloads the first page alone: the count drops back to five and both pull
        // directions come back.
        PullToRefreshTest.pull(pull, 100, 400);
        waitFor(() -> count(pull.getRefreshableView()) == 5);
        assertEquals(PullToRefreshBase.Mode.BOTH, pull.getMode());
    }

    private static int count(ListView list) {
        // Each request row carries one "申请时间：" label, so five labels split into six pieces and
        // give 5; String.split drops trailing empty pieces, so this relies on text following the
        // last label.
        return rows(list).split("申请时间：").length - 1;
    }

    /** The history lists the feedback with its first reply; "添加" opens a new feedback, which then heads the history. */
    @Test
    public void feedbackHistoryListsRepliesAndGainsANewFeedback() throws Exception {
        center.findViewById(R.id.service_center_feedback).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = ((PullToRefreshListView) center.findViewById(R.id.listview_feedback_list)).getRefreshableView();
        waitFor(() -> rows(list).contains("快递员送货很及时，点赞。"));
        show("feedback history", center);
        assertTrue(rows(list).contains("感谢您的支持！"));

        // The nav bar sits in the same parent as the list; its child at index 2 is the add button.
        ViewGroup page = (ViewGroup) center.findViewById(R.id.listview_feedback_list).getParent();
        ((ViewGroup) page.findViewById(R.id.layout_navbar)).getChildAt(2).performClick();
        Activity add = start(center);
        RadioGroup types = add.findViewById(R.id.feedback_type_group);
        // The feedback types load after the screen opens; four radio buttons mean they are in.
        waitFor(() -> types.getChildCount() == 4);
        // Checks the radio button with id 4; with no content entered, submit still refuses and
        // shows the toast.
        types.check(4);
        add.findViewById(R.id.feedback_submit).performClick();
        assertEquals("请选择反馈类型并填写内容", toast());
        ((EditText) add.findViewById(R.id.feedback_content)).setText("客服回复很快");
        add.findViewById(R.id.feedback_submit).performClick();
        // A valid submit finishes the screen with RESULT_OK.
        waitFor(add::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());

        ((FeedbackListFragment) ((FragmentActivity) center).getSupportFragmentManager()
                .findFragmentByTag("FeedbackListFragment")).loadRefreshData();
        waitFor(() -> rows(list).contains("客服回复很快"));
        // The new feedback must come before the older one, since the history lists the newest
        // first.
        assertTrue(rows(list), rows(list).indexOf("客服回复很快") < rows(list).indexOf("快递员送货很及时，点赞。"));
    }
}
