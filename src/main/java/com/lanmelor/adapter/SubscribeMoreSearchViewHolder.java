/*
 * Binds one public-number row in a search list, showing its avatar, name, fan count and a follow
 * button. Tapping the button asks SpiderKit to toggle following for the item's spider id, and a
 * result updates the item's attention flag and shifts its fan count by one. Tapping anywhere else
 * on the row opens MediaAuthorDetailActivity for the item's user id. Views are looked up and
 * listeners reinstalled on every bind, so a recycled row is fully reset for its new item.
 */
package com.lanmelor.adapter;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenralia.app.assembly.util.FunKt;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.utils.spider.IAttentionCall;
import com.fenralia.app.newsmodule.utils.spider.SpiderKit;
import com.sobey.tmkit.dev.track2.AutoTrackerAgent;
import com.lanmelor.details.MediaAuthorDetailActivity;
import com.lanmelor.model.attentionlist.PublicNumber;

public class SubscribeMoreSearchViewHolder extends BaseSubscribeViewHolder<PublicNumber> {

    private static final String TAG = SubscribeMoreSearchViewHolder.class.getSimpleName();
    TextView titleTv;
    TextView attentionNumTv;
    ImageView iconImage;
    ImageView addAttentionImage;
    /**
     * The item currently bound to this row; callbacks compare it by identity with the item they
     * captured to tell whether the row was rebound meanwhile.
     */
    PublicNumber mPublicNumber;


    public SubscribeMoreSearchViewHolder(View itemView) {
        super(itemView);

    }

    @Override
    protected void onBindViewHolder(PublicNumber mPublicNumber) {
        this.mPublicNumber = mPublicNumber;
        // Looked up on each bind rather than once in the constructor; the results are the same
        // views, since itemView does not change.
        iconImage = itemView.findViewById(R.id.image_my_subscribe_content_icon);
        titleTv = itemView.findViewById(R.id.tv_my_subscribe_content_title);
        attentionNumTv = itemView.findViewById(R.id.tv_my_subscribe_content_time);

        // An empty image string or the literal "0" counts as no avatar, and the default logo is
        // set explicitly so a recycled row never keeps the previous item's picture.
        if (!TextUtils.isEmpty(mPublicNumber.getUserImage()) && !mPublicNumber.getUserImage().equals("0")) {
            FunKt.load(iconImage, mPublicNumber.getUserImage());
        }else{
            iconImage.setImageResource(R.drawable.new_user_logo_login);
        }

        titleTv.setText(mPublicNumber.getUserName());
        // The raw fan count is concatenated directly with the guanzhu string, so a count of 10
        // shows as "10" followed by that text with no separator.
        attentionNumTv.setText(mPublicNumber.getFansNumber() + itemView.getContext().getResources().getString(R.string.guanzhu));

        addAttentionImage = itemView.findViewById(R.id.image_is_attention);
        updateAttentionView(mPublicNumber.isFollowed());
        addAttentionImage.setOnClickListener(v -> {
            AutoTrackerAgent.onViewClick(v);
            // Blocks repeat taps while a request is pending; both the result and the failure
            // callback turn clicking back on, so a failed request does not leave the button dead.
            addAttentionImage.setClickable(false);
            SpiderKit.INSTANCE.attention(itemView.getContext(), mPublicNumber.getSpiderId(), new IAttentionCall() {
                @Override
                public void onAttentionResult(boolean isAttention) {
                    addAttentionImage.setClickable(true);
                    // Writes to the item tapped, captured at click time; the row shows the result
                    // only while it is still bound to that item.
                    boolean shown = SubscribeMoreSearchViewHolder.this.mPublicNumber == mPublicNumber;
                    if (shown) updateAttentionView(isAttention);
                    mPublicNumber.setAttention(isAttention);
                    try {
                        int fansNumber = mPublicNumber.getFansNumber();
                        if (isAttention) {
                            fansNumber++;
                        } else {
                            fansNumber--;
                        }
                        mPublicNumber.setFansNumber(fansNumber);
                        if (shown) attentionNumTv.setText(mPublicNumber.getFansNumber() + attentionNumTv.getResources().getString(R.string.guanzhu));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onAttentionFail() {
                    // On failure the icon, flag and count are left untouched, so the row keeps
                    // showing the state it had before the tap.
                    addAttentionImage.setClickable(true);
                }

            });
        });

        itemView.setOnClickListener(v -> {
            AutoTrackerAgent.onViewClick(v);
            Intent intent = new Intent(itemView.getContext(), MediaAuthorDetailActivity.class);
            // Uses the item captured at bind time, so after a rebind the listener set by the newer
            // bind opens the newer item.
            intent.putExtra("author_id", mPublicNumber.getUserId());
            itemView.getContext().startActivity(intent);
        });
    }

    /**
     * Only the background image changes; the button's click state is handled separately by the tap
     * handler.
     */
    private void updateAttentionView(boolean isAttention) {
        if (isAttention) {
            addAttentionImage.setBackgroundResource(R.mipmap.new_attention);
        } else {
            addAttentionImage.setBackgroundResource(R.mipmap.new_no_attention);

        }

    }
}
