/*
 * Shows one live channel as a paged list that mixes a banner carousel, live item rows and gap
 * rows. loadPage requests a page from the data store with the offset and last status kept from the
 * previous response. It turns the result into LiveViewTypeData rows and either replaces or extends
 * the list. Row views come from createViewHolder by view type, and LiveDetailItemViewHolder
 * reports taps back through onPositionChanged, which either toggles a reminder or opens the live
 * room, checking login first for some statuses. Banner taps go through a similar login check
 * before opening a room.
 */
package com.dalvotia.app.ui.live;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalvotia.R;
import com.dalvotia.analytics.StatHelper;
import com.dalvotia.app.JumpRouter;
import com.dalvotia.app.api.model.JDLiveListWithBanners;
import com.dalvotia.app.api.model.LiveItem;
import com.dalvotia.app.di.component.AppComponent;
import com.dalvotia.app.login.session.LoginHelper;
import com.dalvotia.app.reminder.ProtectBroadcaster;
import com.dalvotia.app.reminder.ReminderRepository;
import com.dalvotia.app.ui.BaseListFragment;
import com.dalvotia.app.utils.DensityUtil;
import com.dalvotia.app.widgets.Banner;
import com.dalvotia.data.JdLiveApi;
import com.dalvotia.data.database.DalvotiaReminder;
import com.jd.andcomm.lifecycle.LoggerHolder;
import com.jd.andcomm.ui.recyclerview.PositionListener;
import com.jd.andcomm.util.rx.RxSchedulers;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

/**
 * 视频频道列表
 */
public class LiveChannelFragment extends BaseListFragment<LiveViewTypeData, RecyclerView.ViewHolder> implements PositionListener {

  /**
   * Items requested per page; it also sizes the row list, with one extra slot when a banner row
   * leads it.
   */
  private static final int PAGE_SIZE = 15;
  private static final int START_INDEX = 0;
  private static final String CHANNEL_ARG_KEY = "key_channel";

  /**
   * These three are filled from the AppComponent in onCreate, so they are null until then.
   */
  JdLiveApi liveRepository;
  JumpRouter liveRoomLauncher;
  ReminderRepository reminderHelper;

  /**
   * Channel whose list is shown; its id and order go into every page request.
   */
  LiveItem channel;

  /**
   * Paging cursor kept between pages: offset comes from each response and lastStatus from the last
   * item received, and both are sent with the next request. loadPage resets both to their initial
   * values for the first page.
   */
  private String offset = "";
  private int lastStatus = -1;

  /**
   * Stores the channel in the fragment's arguments; onCreate reads it back from there, so a
   * fragment built any other way has no arguments to read.
   */
  public static LiveChannelFragment newInstance(LiveItem channel) {
    LiveChannelFragment f = new LiveChannelFragment();
    f.setArguments(createArguments(channel));
    return f;
  }

  @Override public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    channel = (LiveItem) getArguments().getSerializable(CHANNEL_ARG_KEY);
    liveRepository = getComponent(AppComponent.class).getDataStore();
    liveRoomLauncher = getComponent(AppComponent.class).getConfig();
    reminderHelper = getComponent(AppComponent.class).getReminder();
  }

  private static Bundle createArguments(LiveItem channel) {
    Bundle args = new Bundle();
    args.putSerializable(CHANNEL_ARG_KEY, channel);
    return args;
  }

  /**
   * Loading the first page clears the cursor so the request starts from the beginning; later pages
   * reuse the cursor saved by the previous response, so pages must be loaded in order.
   */
  @Override protected void loadPage(final int page) {
    if (isFirstPage(page)) {
      offset = "";
      lastStatus = -1;
    }

    addSubscription(liveRepository.getLiveListWithBanners(channel.getId(), channel.getOrder(), offset, PAGE_SIZE, lastStatus, START_INDEX)
        .subscribe(new Action1() {
          @Override public void call(Object o) {
            handleResult((JDLiveListWithBanners) o);
          }

          // For example, a response with two banners and three items, the middle one with status
          // 100, gives four rows: banner, item, gap, item; the gap row carries no data.
          public void handleResult(JDLiveListWithBanners liveListWithBanners) {
            List<JDLiveListWithBanners.LiveDetailItem> liveDetailItemList = liveListWithBanners.getLiveDetailItemList();
            List<JDLiveListWithBanners.Banner> bannerList = liveListWithBanners.getBannerList();

            List<LiveViewTypeData> itemList;

            // The banner row is added only when the response has at least one banner, and it is
            // always the first row of the page.
            if (bannerList != null && bannerList.size() > 0) {
              itemList = new ArrayList<>(PAGE_SIZE + 1);
              LiveViewTypeData banner = new LiveViewTypeData();
              banner.setViewType(LiveViewTypeData.TYPE_BANNER);
              banner.setBanners(bannerList);
              itemList.add(banner);
            } else {
              itemList = new ArrayList<>(PAGE_SIZE);
            }

            if (liveDetailItemList != null && liveDetailItemList.size() > 0) {
              for (JDLiveListWithBanners.LiveDetailItem item : liveDetailItemList) {
                LiveViewTypeData viewTypeData = new LiveViewTypeData();
                // Status 100 becomes a gap row with no data, while every other status becomes a
                // live item row holding the item.
                if (100 == item.getStatus()) {
                  viewTypeData.setViewType(LiveViewTypeData.TYPE_GAP);
                } else {
                  viewTypeData.setViewType(LiveViewTypeData.TYPE_LIVE_ITEM);
                  viewTypeData.setData(item);
                }
                itemList.add(viewTypeData);
              }
            }

            // The first page replaces whatever is shown; later pages are appended.
            if (isFirstPage(page)) {
              showItems(itemList);
            } else {
              appendItems(itemList);
            }

            // Saved only after the rows are shown; the next loadPage sends it.
            offset = liveListWithBanners.getOffset();

            // An empty or missing item list leaves lastStatus as it was, so the next request
            // repeats the previous status.
            if (liveDetailItemList != null && liveDetailItemList.size() > 0) {
              lastStatus = liveDetailItemList.get(liveDetailItemList.size() - 1).getStatus();
            }
          }
        }, new Action1() {
          @Override public void call(Object o) {
            handleError((Throwable) o);
          }

          // On failure the cursor stays unchanged, so a retry asks for the same page again; the
          // refresh indicator is hidden because no result will arrive to end it.
          public void handleError(Throwable throwable) {
            showToast("网络开了小差");
            recyclerView.hideRefreshing();
          }
        }));
  }

  @Override protected View getHeaderView() {
    return null;
  }

  /**
   * Item rows receive this fragment as their PositionListener, so taps on them come back to
   * onPositionChanged.
   */
  @Override protected RecyclerView.ViewHolder createViewHolder(ViewGroup parent, int viewType) {
    if (viewType == LiveViewTypeData.TYPE_LIVE_ITEM) {
      return new LiveDetailItemViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.listitem_jddiscovery_live_item, parent, false), this);
    } else if (viewType == LiveViewTypeData.TYPE_GAP) {
      return new GapViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.listitem_jddiscovery_live_gap_item, parent, false));
    } else if (viewType == LiveViewTypeData.TYPE_BANNER) {
      return new BannerViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.listitem_jddiscovery_live_banner_item, parent, false));
    }
    return null;
  }

  @Override protected int getItemViewType(int position, LiveViewTypeData item) {
    return item.getViewType();
  }

  /**
   * 10 dp converted to pixels for the current screen density.
   */
  @Override protected int getItemSpacing() {
    return DensityUtil.dip2px(10f);
  }

  /**
   * Gap rows bind nothing; banner rows get their image list and a new click listener on every
   * bind, and that listener closes over the row being bound.
   */
  @Override protected void bindItem(RecyclerView.ViewHolder holder, int position, final LiveViewTypeData item) {
    if (holder instanceof LiveDetailItemViewHolder) {
      ((LiveDetailItemViewHolder) holder).bindLiveItem(item.getData());
    } else if (holder instanceof GapViewHolder) {
      // gap rows have nothing to bind
    } else if (holder instanceof BannerViewHolder) {
      ((BannerViewHolder) holder).banner.setBannerItems(toBannerItems(item.banners));
      ((BannerViewHolder) holder).banner.setOnItemClickListener(new Banner.OnBannerItemClickListener() {
        // The position is the banner's index in the row's banner list. A banner without jump
        // params does nothing; otherwise the jump id is parsed as an integer. A logged-out user is
        // sent to the login page with that id and a logged-in user to the live room, and a
        // non-numeric id is only logged.
        @Override public void onItemClick(int bannerPosition) {
          StatHelper.trackEvent(getContext(), "", "");
          LoggerHolder.getLogger().debug("bannerPosition:" + bannerPosition + item.getBanners().get(bannerPosition));
          final JDLiveListWithBanners.Banner banner = item.getBanners().get(bannerPosition);
          if (banner == null) return;
          if (banner.getJump() == null || banner.getJump().getParams() == null) return;
          LoginHelper.checkLogin(new LoginHelper.LoginCallback() {

            @Override public void onError(String errorMsg) {
              try {
                JumpRouter.openLoginPageForRemind(getActivity(),
                    Integer.parseInt(banner.getJump().getParams().getId()));
              } catch (NumberFormatException e) {
                LoggerHolder.getLogger().error(e);
              }
            }

            @Override public void onSuccess() {
              try {
                liveRoomLauncher.openLiveRoom(getActivity(),
                    Integer.parseInt(banner.getJump().getParams().getId()));
              } catch (NumberFormatException e) {
                LoggerHolder.getLogger().error(e);
              }
            }
          });
        }
      });
    }
  }

  /**
   * Keeps the order of the banners, so the carousel's click index maps straight back into the
   * row's banner list; only the index image is copied.
   */
  private List<Banner.BannerItem> toBannerItems(List<JDLiveListWithBanners.Banner> banners) {
    List<Banner.BannerItem> items = new ArrayList<>(banners.size());
    for (JDLiveListWithBanners.Banner banner : banners) {
      Banner.BannerItem bannerItem = new Banner.BannerItem();
      bannerItem.setImageUrl(banner.getIndexImage());
      items.add(bannerItem);
    }
    return items;
  }

  /**
   * Called by item rows with the id of the tapped view. Banner and gap rows have no data, so they
   * return at once.
   */
  @Override public void onPositionChanged(final int viewId, final int position) {
    final LiveViewTypeData viewTypeData = adapter.getItem(position);

    if (viewTypeData == null || viewTypeData.getData() == null) return;
    final JDLiveListWithBanners.LiveDetailItem liveItem = viewTypeData.getData();
    // A tap on the reminder control flips the item's flag and redraws the row at once (the
    // notifyItemChanged after the branches), before the save or delete finishes.
    if (viewId == R.id.living_alert_container) {
      StatHelper.trackEvent(getContext(), "", "");
      // Not yet set: a reminder built from the item is saved, and on success the broadcaster is
      // sent the saved reminder.
      if (!liveItem.isSetAlert()) {
        liveItem.setSetAlert(true);
        final DalvotiaReminder reminder = reminderHelper.toReminder(liveItem);
        reminderHelper.saveReminder(reminder).compose(RxSchedulers.<DalvotiaReminder>ioToMainThread())
            .subscribe(new Action1() {
              @Override public void call(Object o) {
                onSaved((DalvotiaReminder) o);
              }

              public void onSaved(DalvotiaReminder reminder) {
                ProtectBroadcaster.sendProtectBroadcast(getContext(), reminder);
              }
            }, new Action1() {
              @Override public void call(Object o) {
                onSaveError((Throwable) o);
              }

              // Save failed, so the flag goes back to false and the row is redrawn to match.
              public void onSaveError(Throwable throwable) {
                liveItem.setSetAlert(false);
                adapter.notifyItemChanged(position);
              }
            });
      } else {
        // Already set: the flag is cleared before the reminder is built and deleted; a failed
        // delete sets the flag back and redraws the row.
        liveItem.setSetAlert(false);
        final DalvotiaReminder reminder = reminderHelper.toReminder(liveItem);
        reminderHelper.deleteReminder(reminder).compose(RxSchedulers.<Void>ioToMainThread())
            .subscribe(new Action1() {
              @Override public void call(Object o) {
                onDeleted((Void) o);
              }

              public void onDeleted(Void aVoid) {
                ProtectBroadcaster.sendProtectBroadcast(getContext(), reminder);
              }
            }, new Action1() {
              @Override public void call(Object o) {
                onDeleteError((Throwable) o);
              }

              public void onDeleteError(Throwable throwable) {
                liveItem.setSetAlert(true);
                adapter.notifyItemChanged(position);
              }
            });
      }
      adapter.notifyItemChanged(position);
    } else if (1 == liveItem.getStatus() || 3 == liveItem.getStatus()) {
      LoginHelper.checkLogin(new LoginHelper.LoginCallback() {
        @Override public void onError(String errorMsg) {
          try {
            JumpRouter.openLoginPageForRemind(getActivity(), Integer.parseInt(liveItem.getId()));
          } catch (NumberFormatException e) {
            LoggerHolder.getLogger().error(e);
          }
        }

        @Override public void onSuccess() {
          enterLiveRoom(liveItem);
        }
      });
    } else {
      enterLiveRoom(liveItem);
    }
  }

  /**
   * A non-numeric item id is logged and no room is opened.
   */
  private void enterLiveRoom(JDLiveListWithBanners.LiveDetailItem liveItem) {
    try {
      StatHelper.trackEvent(getContext(), "", "");
      liveRoomLauncher.openLiveRoom(getActivity(), Integer.parseInt(liveItem.getId()));
    } catch (NumberFormatException e) {
      LoggerHolder.getLogger().error(e);
    }
  }

  /**
   * The row's root view is itself the Banner, so the banner row layout must use a Banner as its
   * root; auto-scroll and the indicator are set once, when the holder is created.
   */
  private static class BannerViewHolder extends RecyclerView.ViewHolder {
    public Banner banner;

    public BannerViewHolder(View itemView) {
      super(itemView);
      banner = (Banner) itemView;
      banner.setAuto(true);
      banner.setIndicatorImg(R.drawable.home_banner_indicator);
    }
  }

  /**
   * Holds a gap row, which shows only its layout.
   */
  private static class GapViewHolder extends RecyclerView.ViewHolder {
    public GapViewHolder(View itemView) {
      super(itemView);
    }
  }

}
