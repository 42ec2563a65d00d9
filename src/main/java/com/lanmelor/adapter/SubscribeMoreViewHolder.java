/*
 * Binds one public-number row with avatar, name, formatted fan count, description and a follow
 * button that has two visual styles. Tapping the button toggles following through SpiderKit and,
 * on a result, updates the item's flag and fan count. Each bind also registers this holder as an
 * observer of SpiderStatus for the item's user id, so a follow change reported through SpiderKit
 * repaints the button. Tapping the row opens MediaAuthorDetailActivity. onChanged relies on
 * mPublicNumber being set, so it only works correctly once a bind has happened.
 */
package com.lanmelor.adapter;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;

import com.fenralia.app.assembly.util.FunKt;
import com.fenralia.app.model.utils.ViewUtils;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.utils.spider.IAttentionCall;
import com.fenralia.app.newsmodule.utils.spider.SpiderKit;
import com.fenralia.app.newsmodule.utils.spider.SpiderStatus;
import com.sobey.tmkit.dev.track2.AutoTrackerAgent;
import com.lanmelor.details.MediaAuthorDetailActivity;
import com.lanmelor.model.attentionlist.PublicNumber;

public class SubscribeMoreViewHolder extends BaseSubscribeViewHolder<PublicNumber> implements Observer<SpiderStatus> {

    TextView titleTv;
    TextView summaryTv;
    TextView infoTv;
    ImageView iconImage;
    TextView addAttentionImage;
    PublicNumber mPublicNumber;
    /**
     * Host activity found from the item view's context; it is resolved on the first bind and
     * reused, since the row's context stays the same across binds.
     */
    FragmentActivity activity;
    /**
     * Chosen per holder at construction; it selects image backgrounds (true) or a selected-state
     * text button (false) in updateAttentionView.
     */
    private boolean isOld;

    public SubscribeMoreViewHolder(View itemView, boolean isOld) {
        super(itemView);
        this.isOld = isOld;
    }

    @Override
    public void onChanged(SpiderStatus spiderStatus) {

        // A recycled row may still receive statuses for ids it showed before, so only a status
        // whose id matches the current item's user id repaints the button. The item's own flag and
        // count are not changed here.
        if (mPublicNumber.getUserId().equals(spiderStatus.getId())) {
            updateAttentionView(spiderStatus.getStatus());
        }
    }

    @Override
    protected void onBindViewHolder(PublicNumber mPublicNumber) {
        // Resolved once per holder, because the lookup result does not change between binds.
        if (activity == null) {
            activity = ViewUtils.searchTintContextHostActivity(itemView.getContext());
        }
        this.mPublicNumber = mPublicNumber;
        iconImage = itemView.findViewById(R.id.image_my_subscribe_content_icon);
        titleTv = itemView.findViewById(R.id.tv_my_subscribe_content_title);
        infoTv = itemView.findViewById(R.id.tv_fans);
        summaryTv = itemView.findViewById(R.id.tv_summary);


        if (!TextUtils.isEmpty(mPublicNumber.getUserImage()) && !mPublicNumber.getUserImage().equals("0")) {
            FunKt.load(iconImage, mPublicNumber.getUserImage());
        } else {
            iconImage.setImageResource(R.drawable.new_user_logo_login);
        }

        titleTv.setText(mPublicNumber.getUserName());

        // Uses the item's preformatted count string after the fixed label, unlike the search row,
        // which prints the raw number.
        infoTv.setText("粉丝" + mPublicNumber.getFansNumber_format());
        summaryTv.setText(mPublicNumber.getDescription());
        addAttentionImage = itemView.findViewById(R.id.image_is_attention);
        updateAttentionView(mPublicNumber.isFollowed());
        addAttentionImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AutoTrackerAgent.onViewClick(v);
                // Prevents a second request while one is in flight; both callbacks make the button
                // clickable again.
                addAttentionImage.setClickable(false);
                SpiderKit.INSTANCE.attention(itemView.getContext(), mPublicNumber.getSpiderId(), new IAttentionCall() {
                    @Override
                    public void onAttentionResult(boolean isAttention) {
                        addAttentionImage.setClickable(true);
                        // The tapped item takes the result; the row shows it only while it is
                        // still bound to that item.
                        boolean shown = SubscribeMoreViewHolder.this.mPublicNumber == mPublicNumber;
                        if (shown) updateAttentionView(isAttention);
                        mPublicNumber.setAttention(isAttention);
                        try {
                            // Adjusts the count locally by one: following 10 gives 11, and
                            // unfollowing gives 9. The text is then rewritten in the bind's
                            // "粉丝" format.
                            int fansNumber = mPublicNumber.getFansNumber();
                            if (isAttention) {
                                fansNumber++;
                            } else {
                                fansNumber--;
                            }
                            mPublicNumber.setFansNumber(fansNumber);
                            if (shown) infoTv.setText("粉丝" + mPublicNumber.getFansNumber_format());
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onAttentionFail() {
                        // The previous follow state stays on screen, because nothing else changes
                        // on failure.
                        addAttentionImage.setClickable(true);
                    }

                });
            }
        });

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AutoTrackerAgent.onViewClick(v);
                Intent intent = new Intent(itemView.getContext(), MediaAuthorDetailActivity.class);
                // Uses the item captured by this bind, so each rebind installs a listener for the
                // newly bound item.
                intent.putExtra("author_id", mPublicNumber.getUserId());
                itemView.getContext().startActivity(intent);
            }
        });
        // Registers after the views and the item are set, because onChanged reads mPublicNumber
        // and addAttentionImage. The activity passed here is the one cached above.
        SpiderKit.INSTANCE.observer(activity, this, mPublicNumber.getUserId());
    }

    private void updateAttentionView(boolean isAttention) {
        // In the old style the text is cleared and the background image carries the state. In the
        // new style the selected flag and the label carry it, so a followed item shows the
        // followed label while selected.
        if (isOld) {
            addAttentionImage.setText("");
            if (isAttention) {
                addAttentionImage.setBackgroundResource(R.mipmap.new_attention);
            } else {
                addAttentionImage.setBackgroundResource(R.mipmap.new_no_attention);

            }
        } else {
            addAttentionImage.setSelected(isAttention);
            if (isAttention) {
                addAttentionImage.setText("已关注");
            } else {
                addAttentionImage.setText("+ 关注");
            }
        }

    }

}
