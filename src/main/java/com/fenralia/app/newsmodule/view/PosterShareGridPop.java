/*
 * A bottom PopupWindow holding a grid whose adapter reads a private copy of the share items. Taps
 * reach onItemClick, which dismisses first when clickDismiss is set, then forwards to the listener
 * given to setShareGirdListener. Poster mode only toggles the poster area's visibility, and
 * updateData fills its image, title and summary. saveImage and shareImage both render that area
 * into a bitmap through posterBitmap.
 */
package com.fenralia.app.newsmodule.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fenralia.app.assembly.util.FunKt;
import com.fenralia.app.assembly.util.Utility;
import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig;
import com.fenralia.app.share.model.ShareGridItem;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The share grid at the bottom of the screen. In poster mode a poster of the article shows above
 * the grid; it can be saved to the device or shared as an image.
 */
public class PosterShareGridPop extends PopupWindow implements AdapterView.OnItemClickListener {
    /** When true, a tap on an item closes the popup before the listener runs. */
    public boolean clickDismiss = true;
    /**
     * Mirrors the poster area's visibility; only setPosterShareMode changes it.
     */
    private boolean posterShareMode;
    private final Context context;
    private final View posterLayout;
    private final ImageView posterImage;
    private final TextView posterTitle;
    private final TextView posterSummary;
    private final List<ShareGridItem> items = new ArrayList<>();
    private final GridAdapter adapter = new GridAdapter();
    private AdapterView.OnItemClickListener listener;

    public PosterShareGridPop(Context context) {
        // The final true makes the popup focusable.
        super(LayoutInflater.from(context).inflate(R.layout.poster_share_grid_pop, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        this.context = context;
        View root = getContentView();
        posterLayout = root.findViewById(R.id.posterLayout);
        posterImage = root.findViewById(R.id.posterImage);
        posterTitle = root.findViewById(R.id.posterTitle);
        posterSummary = root.findViewById(R.id.posterSummary);
        GridView grid = root.findViewById(R.id.shareGrid);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(this);
        setOutsideTouchable(true);
    }

    public void setShareGirdListener(AdapterView.OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * The items are copied into the popup's own list, so later changes to data show only after
     * another call.
     */
    public void setShareGridAdaptorData(List<ShareGridItem> data) {
        items.clear();
        items.addAll(data);
        adapter.notifyDataSetChanged();
    }

    public void show(Activity activity) {
        // Anchored to the activity's decor view, so it sits at the bottom of that window.
        showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    public boolean isPosterShareMode() {
        return posterShareMode;
    }

    public void setPosterShareMode(boolean posterShareMode) {
        this.posterShareMode = posterShareMode;
        // GONE also frees the poster's space, so the grid alone sets the popup height.
        posterLayout.setVisibility(posterShareMode ? View.VISIBLE : View.GONE);
    }

    /** Fills the poster with the article: its cover, title and summary. */
    public void updateData(AppFactoryGlobalConfig.ServerAppConfigInfo.SharePoster sharePoster, ArticleItem articleItem) {
        FunKt.load(posterImage, articleItem.getLogo());
        posterTitle.setText(articleItem.getTitle());
        posterSummary.setText(articleItem.getSummary());
    }

    /** Writes the poster as a PNG to the app's pictures folder. */
    public void saveImage() {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // The current time in the name gives each save its own file.
        File file = new File(dir, "poster_" + System.currentTimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 has no effect.
            posterBitmap().compress(Bitmap.CompressFormat.PNG, 100, out);
            Utility.showToast(context, context.getString(R.string.poster_saved));
        } catch (Exception e) {
            e.printStackTrace();
            Utility.showToast(context, context.getString(R.string.poster_save_failed));
        }
    }

    /** Shares the poster image to [media] and closes the popup. */
    public void shareImage(SHARE_MEDIA media) {
        // The bitmap is drawn before dismiss, while the poster is still on screen; context must be
        // an Activity for the cast.
        new ShareAction((Activity) context).setPlatform(media)
                .withMedia(new UMImage(context, posterBitmap())).share();
        dismiss();
    }

    private Bitmap posterBitmap() {
        // createBitmap rejects zero sizes, so a poster not laid out or GONE (0 x 0) yields a blank
        // 1 x 1 image.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, posterLayout.getWidth()), Math.max(1, posterLayout.getHeight()), Bitmap.Config.ARGB_8888);
        posterLayout.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Dismissing first means the popup is already closed when the listener runs.
        if (clickDismiss) {
            dismiss();
        }
        if (listener != null) {
            listener.onItemClick(parent, view, position, id);
        }
    }

    private class GridAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is the position itself.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A reused cell is kept only if it is a TextView; share_grid_item's root must be a
            // TextView or the cast throws.
            TextView cell = convertView instanceof TextView ? (TextView) convertView
                    : (TextView) LayoutInflater.from(context).inflate(R.layout.share_grid_item, parent, false);
            ShareGridItem item = items.get(position);
            cell.setText(item.name);
            // The icon resource is drawn above the text.
            cell.setCompoundDrawablesWithIntrinsicBounds(0, item.icon, 0, 0);
            return cell;
        }
    }
}
