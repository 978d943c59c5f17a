/*
 * Turns each LiveroomCommentMsg into styled HTML text chosen by its numeric type: 0 for a chat
 * line with a coloured sender name, 1 for a cart-add notice and 2 for a joined notice. For chat
 * lines, onBindViewHolder writes the generated HTML and the anchor label back into the message
 * object. As a result, a line's random name colour is picked once and reused on every later bind.
 * Rows are plain TextViews built in code and held by MessageViewHolder.
 */
package com.dalvotia.app.ui.live.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalvotia.R;
import com.dalvotia.app.api.live.LiveroomCommentMsg;
import com.dalvotia.app.utils.DensityUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Holds the live-room message list, trimmed to the newest 100 entries, and renders each
 * message as one HTML TextView. Neither add method notifies the adapter; the caller must do it.
 */
public class LiveroomMsgRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<LiveroomCommentMsg> messages;
    private Context context;
    /**
     * Colours picked at random for non-anchor chat sender names.
     */
    private String[] nameColors;

    public LiveroomMsgRecyclerAdapter(Context context) {
        this.messages = new ArrayList<>();
        this.nameColors = new String[]{"#FFFA7F", "#E2C4FF", "#FFC08C"};
        this.context = context;
    }

    public void addMessages(List<LiveroomCommentMsg> msgs) {
        if (msgs != null && msgs.size() > 0) {
            //保持只显示最新的100条消息
            int target = msgs.size() + this.messages.size() - 100;
            // The loop stops once the list is empty. With 95 held and 130 incoming, all 95 go and
            // 130 are appended. The trim below then cuts the list back to the newest 100.
            if (this.messages.size() > 0) {
                for (int i = 0; i < target && !this.messages.isEmpty(); i++) {
                    this.messages.remove(0);//移除旧消息
                }
            }
            this.messages.addAll(msgs);
            if (this.messages.size() > 100) {
                // Clearing the subList view removes the oldest surplus in one call.
                this.messages.subList(0, this.messages.size() - 100).clear();//移除旧消息
            }
        }
    }

    public void addMessage(LiveroomCommentMsg msg) {
        if (msg != null) {
            //保持只显示最新的100条消息
            int target = this.messages.size() + 1 - 100;
            if (target > 0) {
                for (int i = 0; i < target; i++) {
                    this.messages.remove(0);//移除旧消息
                }
            }
            this.messages.add(msg);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each row is a code-built TextView with 6dp side padding and at most five lines ending in
        // an ellipsis. A 4dp bottom margin separates rows.
        TextView textView = new TextView(this.context);
        textView.setPadding(DensityUtil.dip2px(6), 0, DensityUtil.dip2px(6), 0);
        textView.setMaxLines(5);//设置最多五行
        textView.setEllipsize(TextUtils.TruncateAt.END);//最多5行，最后都是...

        //设置布局
        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.WRAP_CONTENT,
                RecyclerView.LayoutParams.WRAP_CONTENT);
        layoutParams.bottomMargin = DensityUtil.dip2px(4);
        textView.setLayoutParams(layoutParams);
        MessageViewHolder holder = new MessageViewHolder(textView);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        LiveroomCommentMsg message = messages.get(position);
        // Types other than 0, 1 and 2 get no text or background here, so a recycled view keeps
        // what its previous bind set.
        if (message.type == 0) {
            if (message.isAnchor) {
                // Overwrites the sender name on the message object itself with the anchor label,
                // so later binds see the label too.
                message.user = "主播";
                holder.itemView.setBackgroundResource(R.drawable.leplayer_room_comment_anchor_bg);
            } else {
                holder.itemView.setBackgroundResource(R.drawable.leplayer_room_comment_user_bg);
            }

            // An empty text means the HTML has not been built yet. Once stored it is reused, and a
            // message that arrives with its own text is rendered as given.
            if (TextUtils.isEmpty(message.text)) {
                String nameColor = nameColors[new Random().nextInt(3)];//名字颜色随机，主播为白色
                // The anchor's name is forced to white whatever colour was drawn.
                nameColor = (TextUtils.isEmpty(nameColor) || message.isAnchor) ? "#ffffff" : nameColor;

                // htmlEncode escapes the user name and content, so markup in them shows as literal
                // text. An empty name falls back to a guest label, and null content prints the
                // word "null".
                message.text = "<font color='" + nameColor + "'>" +
                        "<b>" + (TextUtils.isEmpty(message.user) ? "游客" : TextUtils.htmlEncode(message.user)) + "：</b>" +
                        "</font>" +
                        "<font color='#ffffff'>" +
                        (message.content == null ? "null" : TextUtils.htmlEncode(message.content)) +
                        "</font>";
            }
            ((TextView) holder.itemView).setText(Html.fromHtml(message.text));
            ((TextView) holder.itemView).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        } else if (message.type == 1) {
            holder.itemView.setBackgroundResource(R.drawable.leplayer_room_comment_cart_bg);
            ((TextView) holder.itemView).setText(Html.fromHtml("<font color='#ffffff'>" + (message.user == null ? "null" : TextUtils.htmlEncode(message.user)) + " 已将宝贝添加至购物车</font>"));
            ((TextView) holder.itemView).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        } else if (message.type == 2) {
            holder.itemView.setBackgroundResource(R.drawable.leplayer_room_comment_user_bg);
            ((TextView) holder.itemView).setText(Html.fromHtml("<font color='#BEBBB7'>" +
                    (TextUtils.isEmpty(message.user) ? "游客" : TextUtils.htmlEncode(message.user)) +
                    " 来了</font>"));
            ((TextView) holder.itemView).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        }
    }

    @Override
    public int getItemCount() {
        return messages == null ? 0 : messages.size();
    }

    class MessageViewHolder extends RecyclerView.ViewHolder {
        TextView textView;

        public MessageViewHolder(TextView textView) {
            super(textView);
            this.textView = textView;
        }
    }

}
