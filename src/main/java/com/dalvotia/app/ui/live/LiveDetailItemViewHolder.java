/*
 * Shows one live item row of the channel list and reports taps to a PositionListener. Views are
 * attached to the annotated fields by LiveDetailItemViewHolder_ViewBinding. A tap on the whole row
 * sends the row's view id, and a tap on the reminder container sends that container's id, each
 * with the adapter position. bindLiveItem fills the shared text and images, then picks which
 * status views to show from the item's status.
 */
package com.dalvotia.app.ui.live;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dalvotia.R;
import com.dalvotia.app.api.model.JDLiveListWithBanners;
import com.jd.andcomm.ui.recyclerview.PositionListener;
import com.jd.andcomm.ui.recyclerview.adapter.BaseViewHolder;

public class LiveDetailItemViewHolder extends BaseViewHolder {
  @BindView(R.id.live_user_pic) SimpleDraweeView liveUserPicDraweeView;
  @BindView(R.id.live_use_name) TextView userNameTextView;
  @BindView(R.id.living_alert_container) View alertContainer;
  @BindView(R.id.live_src) SimpleDraweeView liveAlertSrc;

  @BindView(R.id.living_status) TextView livingStatusTV;
  @BindView(R.id.living_time) TextView livingShowTimeTV;
  @BindView(R.id.live_title) TextView livingTitleTV;
  @BindView(R.id.live_type) TextView livingTypeTV;

  @BindView(R.id.living_animation) View livingAnimationV;
  @BindView(R.id.living_static) ImageView livingStaticIV;

  @Override public void bind(Object o) {
    bindLiveItem((JDLiveListWithBanners.LiveDetailItem) o);
  }

  /**
   * The whole-row listener passes itemView.getId(), which the fragment compares against the
   * reminder container id to choose between toggling a reminder and opening the room.
   */
  public LiveDetailItemViewHolder(final View itemView, PositionListener listener) {
    super(itemView, listener);

    itemView.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        if (listener != null) {
          listener.onPositionChanged(itemView.getId(), getAdapterPosition());
        }
      }
    });
  }

  /**
   * Reports through itemListener, which is inherited from BaseViewHolder, rather than through the
   * constructor's listener.
   */
  @OnClick(R.id.living_alert_container)
  public void onClickAlert() {
    if (itemListener != null) {
      itemListener.onPositionChanged(R.id.living_alert_container, getAdapterPosition());
    }
  }

  /**
   * Status 0 shows the reminder container, whose background reflects isSetAlert, along with the
   * show time. Status 1 hides both and starts the animation, and status 3 hides the container and
   * uses the time view for the view count. Each branch sets visibility explicitly because a
   * recycled holder keeps the state left by its previous item.
   */
  public void bindLiveItem(JDLiveListWithBanners.LiveDetailItem liveDetailItem) {
    Context context = itemView.getContext();
    liveUserPicDraweeView.setImageURI(liveDetailItem.getUserPic());
    userNameTextView.setText(liveDetailItem.getUserName());
    livingTypeTV.setText(liveDetailItem.getType());
    livingTitleTV.setText(liveDetailItem.getTitle());
    liveAlertSrc.setImageURI(liveDetailItem.getIndexImage());

    if (liveDetailItem.getStatus() == 0) {
      alertContainer.setVisibility(View.VISIBLE);
      if (!liveDetailItem.isSetAlert()) {
        alertContainer.setBackgroundResource(R.drawable.live_list_remind);
      } else {
        alertContainer.setBackgroundResource(R.drawable.live_list_cancel_remind);
      }
      livingStatusTV.setText(R.string.live_advance_notice);
      livingStatusTV.setBackgroundResource(R.drawable.bg_live_advance_notice);

      livingShowTimeTV.setText(liveDetailItem.getShowTime());
      livingShowTimeTV.setVisibility(View.VISIBLE);

      livingAnimationV.setVisibility(View.GONE);
      livingStaticIV.setVisibility(View.GONE);
    } else if (liveDetailItem.getStatus() == 1) {
      livingStatusTV.setText(R.string.live_living);
      livingStatusTV.setBackgroundResource(R.drawable.bg_live_living);

      alertContainer.setVisibility(View.GONE);

      livingShowTimeTV.setVisibility(View.GONE);

      livingAnimationV.setVisibility(View.VISIBLE);
      ((AnimationDrawable) livingAnimationV.getBackground()).start();
      livingStaticIV.setVisibility(View.VISIBLE);
    } else if (liveDetailItem.getStatus() == 3) {
      livingStatusTV.setText(R.string.live_recorder);
      livingStatusTV.setBackgroundResource(R.drawable.bg_live_recorder);

      alertContainer.setVisibility(View.GONE);

      livingShowTimeTV.setVisibility(View.VISIBLE);

      livingAnimationV.setVisibility(View.GONE);
      livingStaticIV.setVisibility(View.GONE);

      // Counts above 10000 are shown in units of ten thousand as a float, so a PV of 25000 passes
      // 2.5 to live_views_large; exactly 10000 still uses live_views with the plain number.
      if (liveDetailItem.getPV() > 10000) {
        livingShowTimeTV.setText(context.getString(R.string.live_views_large, liveDetailItem.getPV() / 10000f));
      } else {
        livingShowTimeTV.setText(context.getString(R.string.live_views, liveDetailItem.getPV()));
      }
    } else {
      // Any other status clears the status text and hides the reminder container and the time.
      livingStatusTV.setText("");
      alertContainer.setVisibility(View.GONE);
      livingShowTimeTV.setVisibility(View.GONE);
    }
  }
}
