/*
 * Shows a product's comments in five tabs, each backed by its own CommentListContentFragment that
 * is created lazily on first selection and nested through the child fragment manager. onCreate
 * reads the product id, sku, isFromPD flag and starting tab from the arguments, and onCreateView
 * builds the tab indicator once. Selecting a tab maps its index to a score type, hides every
 * content fragment created so far and shows or adds the selected one. Each content fragment
 * reports five comment counts through the shared countListener, which rewrites the tab labels with
 * them.
 */
package com.jd.kepler.nativelib.module.product.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jd.kepler.nativelib.R;
import com.jd.kepler.nativelib.widgets.TabViewIndicator;

import java.util.ArrayList;

/**
 * comment list fragment of product detail.
 */
public class CommentListFragment extends Fragment {

    /**
     * Tab index maps to score type as 0→0, 1→3, 2→2, 3→1, 4→4, and that value is passed to each
     * content fragment under this key.
     */
    public static String KEY_SCORE_TYPE = "scoreType";//"全部0，满意3，一般2，差1,晒图4"
    /**
     * Created in initViews. Its child count sets how many labels onCountsLoaded rewrites.
     */
    private TabViewIndicator tabIndicator;
    private View rootView;
    private long productId = 0;
    private String sku;
    private int[] tabStringIds;
    /**
     * The child manager keeps the content fragments inside this fragment, placed in
     * R.id.commentlist_content of its own layout.
     */
    private FragmentManager fragmentManager;
    /**
     * Set in onViewChanged before the transaction is built, so it always names the tab just
     * selected.
     */
    private Fragment currentFragment;
    private CommentListContentFragment allFragment;
    private CommentListContentFragment goodFragment;
    private CommentListContentFragment mediumFragment;
    private CommentListContentFragment poorFragment;
    private CommentListContentFragment showFragment;
    private boolean isFromPD;
    private int initialTab = 0;//起始打开的tab索引
    private boolean tabsInitialized = false;
    private int currentTab = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must run before any tab is selected, because onViewChanged begins its transaction
        // on this manager.
        fragmentManager = getChildFragmentManager();
        // Arguments must be set, or getArguments() returns null and the next line throws.
        Bundle bundle = getArguments();
        // A missing "id" gives 0, and a missing "isFromPD" gives false, which lets initialTab
        // apply.
        productId = bundle.getLong("id", 0);
        sku = bundle.getString("sku");
        isFromPD = bundle.getBoolean("isFromPD", false);
        // "KEY_PAGE" picks the first tab, but it is applied only when isFromPD is false.
        initialTab = bundle.getInt("KEY_PAGE", 0);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views and tabs are set up once. Later calls return the same root.
        if (rootView == null) {
            // Inflating with a null parent means the container's layout params are not applied to
            // the root.
            rootView = inflater.inflate(R.layout.commentlist_fragment, null);
            // initViews must come first because it assigns tabIndicator, which the setCurrentTab
            // call below dereferences.
            initViews();
            // When isFromPD is true, no tab is selected here, so no content fragment is created
            // until onViewChange fires.
            if (!isFromPD) {
                // With no "KEY_PAGE" argument, initialTab is 0, the all-comments tab.
                tabIndicator.setCurrentTab(initialTab);
            }
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initViews() {
        tabIndicator = (TabViewIndicator) rootView.findViewById(R.id.commentlist_tab);
        tabIndicator.setTabLayoutRes(R.layout.commentlist_fragment_tab);
        tabIndicator.setVisibleLine(false);
        tabIndicator.setFontBold(true);

        // Indexes 0 to 3 give the labels for tabs 0 to 3, in the same order as the switch cases
        // and the count list.
        tabStringIds = new int[5];
        tabStringIds[0] = R.string.comment_list_all;
        tabStringIds[1] = R.string.comment_list_g;
        tabStringIds[2] = R.string.comment_list_c;
        tabStringIds[3] = R.string.comment_list_b;
        tabStringIds[4] = R.string.comment_list_s;

        // The tab indexes passed here are the values onViewChanged receives and the positions
        // setTabText writes to.
        tabIndicator.addTab(0, getString(tabStringIds[0]));
        tabIndicator.addTab(1, getString(tabStringIds[1]));
        tabIndicator.addTab(2, getString(tabStringIds[2]));
        tabIndicator.addTab(3, getString(tabStringIds[3]));
        // Tab 4's label is set from this literal rather than from tabStringIds.
        tabIndicator.addTab(4, "晒图");
        tabIndicator.setOnViewChangerListener(new TabViewIndicator.OnViewChangeListener() {
            @Override
            public void onViewChanged(int index) {
                // currentTab starts at -1, so the first selection always proceeds. Selecting the
                // already current tab does nothing.
                if (index != currentTab) {
                    currentTab = index;
                    // For example, the first selection of tab 1 creates goodFragment with score
                    // type 3. Its load reports five counts, and the good count at list index 1
                    // becomes tab 1's label.
                    switch (index) {
                        case 0:

                            // Each tab's fragment is created once on first selection and then
                            // reused. All five share countListener.
                            if (allFragment == null) {
                                allFragment = new CommentListContentFragment();
                                allFragment.setCountListener(countListener);
                                Bundle bundle = new Bundle();
                                bundle.putLong("id", productId);
                                bundle.putString("sku", sku);
                                bundle.putInt(KEY_SCORE_TYPE, 0);
                                allFragment.setArguments(bundle);
                            }
                            currentFragment = allFragment;
                            break;
                        case 1:

                            if (goodFragment == null) {
                                goodFragment = new CommentListContentFragment();
                                goodFragment.setCountListener(countListener);
                                Bundle bundle = new Bundle();
                                bundle.putLong("id", productId);
                                bundle.putString("sku", sku);
                                bundle.putInt(KEY_SCORE_TYPE, 3);
                                goodFragment.setArguments(bundle);
                            }
                            currentFragment = goodFragment;
                            break;
                        case 2:

                            if (mediumFragment == null) {
                                mediumFragment = new CommentListContentFragment();
                                mediumFragment.setCountListener(countListener);
                                Bundle bundle = new Bundle();
                                bundle.putLong("id", productId);
                                bundle.putString("sku", sku);
                                bundle.putInt(KEY_SCORE_TYPE, 2);
                                mediumFragment.setArguments(bundle);
                            }
                            currentFragment = mediumFragment;
                            break;
                        case 3:
                            /**差*/
                            if (poorFragment == null) {
                                poorFragment = new CommentListContentFragment();
                                poorFragment.setCountListener(countListener);
                                Bundle bundle = new Bundle();
                                bundle.putLong("id", productId);
                                bundle.putString("sku", sku);
                                bundle.putInt(KEY_SCORE_TYPE, 1);
                                poorFragment.setArguments(bundle);
                            }
                            currentFragment = poorFragment;
                            break;

                        case 4:
                            /**晒图*/
                            if (showFragment == null) {
                                showFragment = new CommentListContentFragment();
                                showFragment.setCountListener(countListener);
                                Bundle bundle = new Bundle();
                                bundle.putLong("id", productId);
                                bundle.putString("sku", sku);
                                bundle.putInt(KEY_SCORE_TYPE, 4);
                                showFragment.setArguments(bundle);
                            }
                            currentFragment = showFragment;
                            break;
                    }
                    // Every content fragment created so far goes through the same call. Only the
                    // current fragment is placed into R.id.commentlist_content, and only if it is
                    // not already added.
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    // The current fragment is hidden here too, and the show below in the same
                    // transaction overrides that, so only it stays visible.
                    if (allFragment != null) {
                        transaction.hide(allFragment);
                    }
                    if (goodFragment != null) {
                        transaction.hide(goodFragment);
                    }
                    if (poorFragment != null) {
                        transaction.hide(poorFragment);
                    }
                    if (mediumFragment != null) {
                        transaction.hide(mediumFragment);
                    }

                    if (showFragment != null) {
                        transaction.hide(showFragment);
                    }
                    // isAdded is false on a tab's first selection. Adding it runs its onCreate and
                    // onCreateView, where it loads page 0 of its score type.
                    if (currentFragment.isAdded()) {
                        transaction.show(currentFragment);
                    } else {
                        transaction.add(R.id.commentlist_content, currentFragment);
                        transaction.show(currentFragment);
                    }
                    // commit schedules the transaction rather than running it at once, so the new
                    // fragment's views appear afterwards.
                    transaction.commit();
                }
            }

        });
    }

    /**
     * The list is indexed by tab position, so it needs at least as many entries as the indicator
     * has children. Each content fragment sends five counts. The tab labels show the counts from
     * whichever fragment reported last.
     */
    private CommentListContentFragment.CommentCountListener countListener = new CommentListContentFragment.CommentCountListener() {
        @Override
        public void onCountsLoaded(ArrayList<String> list) {
            // For example, counts ["120", "100", "12", "8", "30"] set the labels of tabs 0 to 4 to
            // those values in order, replacing the texts given in initViews.
            for (int i = 0; i < tabIndicator.getChildCount(); i++) {
                tabIndicator.setTabText(i, list.get(i));
            }

        }
    };

}
