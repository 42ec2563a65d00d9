/*
 * Holds one news item parsed from server JSON and passes it between components as a Parcelable.
 * parse reads each known key with the opt getters, so a missing key becomes 0, an empty string or
 * false, and it keeps the source JSON beside the fields. The parcel constructor reads back exactly
 * the sequence that writeToParcel writes, with a 1 or 0 flag before each optional nested object.
 * Equality and the hash both use only the id.
 */
package com.fenralia.app.model.news;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One news item (article, video, live, micro-live ...) as the server sends it. Two items are
 * equal when their ids are equal.
 */
public class ArticleItem implements Parcelable {

    /**
     * 0 when the JSON has no id; equals and hashCode depend on this field alone.
     */
    private long id;
    private int type;
    private String title;
    private String summary;
    private String url;
    private String logo;
    private String content;
    private String source;
    private String publishdate;
    private long hitCount;
    private long commentCount;
    /**
     * The comment count as display text; parse falls back to the plain number when the server
     * sends none.
     */
    private String commentCount_format;
    private long supportCount;
    private int isSupport;
    private int catalogId;
    private int isAdvertisement;
    private int isBarrage;
    private String referSourceID;
    private String isComment;
    private String appCustomParams;
    /**
     * Read from the JSON key isFollowed and parcelled as an int, 1 for true.
     */
    private boolean followed;
    private SpiderUser spider_user;
    private CmsCustomStyle cmsCustomStyle;
    /** Which counters a list row shows; set by the component that lists the item, not parcelled. */
    public ShowSwitch mShowSwitch;
    /** The item as the server sent it, and its custom columns; kept in memory only, not parcelled. */
    private String orginData;
    /**
     * The same JSONObject that parse received, not a copy, so a change to one shows in the other.
     */
    private JSONObject orginDataObject;
    private JSONArray customColumns;
    private JSONObject customColumn;

    public ArticleItem() {
    }

    /**
     * Never returns null: every field gets either the server's value or an opt default.
     */
    public static ArticleItem parse(JSONObject json) {
        ArticleItem item = new ArticleItem();
        item.id = json.optLong("id");
        item.type = json.optInt("type");
        item.title = json.optString("title");
        item.summary = json.optString("summary");
        item.url = json.optString("url");
        item.logo = json.optString("logo");
        item.content = json.optString("content");
        item.source = json.optString("source");
        item.publishdate = json.optString("publishdate");
        item.hitCount = json.optLong("hitCount");
        item.commentCount = json.optLong("commentCount");
        // With commentCount 57 and no commentCount_format key, the text becomes "57".
        item.commentCount_format = json.optString("commentCount_format", String.valueOf(item.commentCount));
        item.supportCount = json.optLong("supportCount");
        item.isSupport = json.optInt("isSupport");
        item.catalogId = json.optInt("catalogId");
        item.isAdvertisement = json.optInt("isAdvertisement");
        item.isBarrage = json.optInt("isBarrage");
        item.referSourceID = json.optString("referSourceID");
        item.isComment = json.optString("isComment");
        item.appCustomParams = json.optString("appCustomParams");
        // The JSON key is isFollowed, not followed.
        item.followed = json.optBoolean("isFollowed");
        // Serialised once here, so orginData keeps the JSON as it was at parse time even if
        // orginDataObject changes later.
        item.orginData = json.toString();
        item.orginDataObject = json;
        item.customColumns = json.optJSONArray("customColumns");
        item.customColumn = json.optJSONObject("customColumn");
        JSONObject spider = json.optJSONObject("spider_user");
        // Without a spider_user object, the author stays null, and getSpider and getSpider_user
        // return null.
        if (spider != null) {
            item.spider_user = new SpiderUser();
            item.spider_user.setUserId(spider.optString("userId"));
            item.spider_user.setUserImage(spider.optString("userImage"));
            item.spider_user.setUserNickName(spider.optString("userNickName"));
        }
        JSONObject style = json.optJSONObject("cmsCustomStyle");
        if (style != null) {
            item.cmsCustomStyle = new CmsCustomStyle();
            JSONArray paths = style.optJSONArray("imgPath");
            // A missing imgPath array leaves the list empty; entries are read with optString, so
            // each is kept as text.
            for (int i = 0; paths != null && i < paths.length(); i++) {
                item.cmsCustomStyle.imgPath.add(paths.optString(i));
            }
        }
        return item;
    }

    public long getId() { return id; }
    public void setId(long id) { this.id = id; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getSummary() { return summary; }
    public void setSummary(String summary) { this.summary = summary; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public String getLogo() { return logo; }
    public void setLogo(String logo) { this.logo = logo; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    /**
     * source, publishdate and the counts around here have no setters; only parse and the parcel
     * constructor fill them.
     */
    public String getSource() { return source; }
    public String getPublishdate() { return publishdate; }
    public long getHitCount() { return hitCount; }
    public long getCommentCount() { return commentCount; }
    public String getCommentCount_format() { return commentCount_format; }
    public long getSupportCount() { return supportCount; }
    public void setSupportCount(long supportCount) { this.supportCount = supportCount; }
    public int getIsSupport() { return isSupport; }
    public void setIsSupport(int isSupport) { this.isSupport = isSupport; }
    public int getCatalogId() { return catalogId; }
    public void setCatalogId(int catalogId) { this.catalogId = catalogId; }
    public int getIsAdvertisement() { return isAdvertisement; }
    public void setIsAdvertisement(int isAdvertisement) { this.isAdvertisement = isAdvertisement; }
    public int getIsBarrage() { return isBarrage; }
    public void setIsBarrage(int isBarrage) { this.isBarrage = isBarrage; }
    public String getReferSourceID() { return referSourceID; }
    public void setReferSourceID(String referSourceID) { this.referSourceID = referSourceID; }
    public String getIsComment() { return isComment; }
    public void setIsComment(String isComment) { this.isComment = isComment; }
    public String getAppCustomParams() { return appCustomParams; }
    public void setAppCustomParams(String appCustomParams) { this.appCustomParams = appCustomParams; }
    public boolean isFollowed() { return followed; }
    public SpiderUser getSpider_user() { return spider_user; }
    /** The author (public account) of the item; the same object as spider_user. */
    public SpiderUser getSpider() { return spider_user; }
    public CmsCustomStyle getCmsCustomStyle() { return cmsCustomStyle; }
    public void setCmsCustomStyle(CmsCustomStyle cmsCustomStyle) { this.cmsCustomStyle = cmsCustomStyle; }

    public String getOrginData() { return orginData; }
    public void setOrginData(String orginData) { this.orginData = orginData; }
    public JSONObject getOrginDataObject() { return orginDataObject; }
    public void setOrginDataObject(JSONObject orginDataObject) { this.orginDataObject = orginDataObject; }
    public JSONArray getCustomColumns() { return customColumns; }
    public void setCustomColumns(JSONArray customColumns) { this.customColumns = customColumns; }
    public JSONObject getCustomColumn() { return customColumn; }
    public void setCustomColumn(JSONObject customColumn) { this.customColumn = customColumn; }

    @Override
    public boolean equals(Object o) {
        // Only ids are compared, so two items that both lack an id (0) are equal, and an edited
        // copy equals its original.
        return this == o || (o instanceof ArticleItem && ((ArticleItem) o).id == id);
    }

    @Override
    public int hashCode() {
        // Hashes the same long that equals compares, so equal items hash alike in sets and maps.
        return Long.hashCode(id);
    }

    /** The author of an item. */
    public static class SpiderUser {
        private String userId;
        private String userImage;
        private String userNickName;

        public String getUserId() { return userId; }
        public void setUserId(String userId) { this.userId = userId; }
        public String getUserImage() { return userImage; }
        public void setUserImage(String userImage) { this.userImage = userImage; }
        public String getUserNickName() { return userNickName; }
        public void setUserNickName(String userNickName) { this.userNickName = userNickName; }
    }

    /** List-style extras of an item: its cover images. */
    public static class CmsCustomStyle {
        /**
         * Final and created empty; parse and the parcel constructor append to it rather than
         * replace it.
         */
        private final List<String> imgPath = new ArrayList<>();

        public List<String> getImgPath() { return imgPath; }
    }

    /**
     * Each read must match the write in writeToParcel by type and position; a field added on one
     * side only shifts every later value.
     */
    protected ArticleItem(Parcel in) {
        id = in.readLong();
        type = in.readInt();
        title = in.readString();
        summary = in.readString();
        url = in.readString();
        logo = in.readString();
        content = in.readString();
        source = in.readString();
        publishdate = in.readString();
        hitCount = in.readLong();
        commentCount = in.readLong();
        commentCount_format = in.readString();
        supportCount = in.readLong();
        isSupport = in.readInt();
        catalogId = in.readInt();
        isAdvertisement = in.readInt();
        isBarrage = in.readInt();
        referSourceID = in.readString();
        isComment = in.readString();
        appCustomParams = in.readString();
        followed = in.readInt() == 1;
        // The flag written before the author says whether its three strings follow.
        if (in.readInt() == 1) {
            spider_user = new SpiderUser();
            spider_user.userId = in.readString();
            spider_user.userImage = in.readString();
            spider_user.userNickName = in.readString();
        }
        if (in.readInt() == 1) {
            cmsCustomStyle = new CmsCustomStyle();
            // readStringList fills the existing empty list, so the covers keep their written
            // order.
            in.readStringList(cmsCustomStyle.imgPath);
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeInt(type);
        dest.writeString(title);
        dest.writeString(summary);
        dest.writeString(url);
        dest.writeString(logo);
        dest.writeString(content);
        dest.writeString(source);
        dest.writeString(publishdate);
        dest.writeLong(hitCount);
        dest.writeLong(commentCount);
        dest.writeString(commentCount_format);
        dest.writeLong(supportCount);
        dest.writeInt(isSupport);
        dest.writeInt(catalogId);
        dest.writeInt(isAdvertisement);
        dest.writeInt(isBarrage);
        dest.writeString(referSourceID);
        dest.writeString(isComment);
        dest.writeString(appCustomParams);
        dest.writeInt(followed ? 1 : 0);
        // The flag goes first so that the reader knows whether the three author strings follow.
        dest.writeInt(spider_user != null ? 1 : 0);
        if (spider_user != null) {
            dest.writeString(spider_user.userId);
            dest.writeString(spider_user.userImage);
            dest.writeString(spider_user.userNickName);
        }
        dest.writeInt(cmsCustomStyle != null ? 1 : 0);
        if (cmsCustomStyle != null) {
            // Writes the cover list with its size, so readStringList can rebuild it.
            dest.writeStringList(cmsCustomStyle.imgPath);
        }
    }

    @Override
    public int describeContents() {
        // 0, as the parcel holds no file descriptors.
        return 0;
    }

    /**
     * Android finds this static field by name to rebuild items from a parcel, for example when one
     * travels in an Intent extra.
     */
    public static final Creator<ArticleItem> CREATOR = new Creator<ArticleItem>() {
        @Override
        public ArticleItem createFromParcel(Parcel in) {
            return new ArticleItem(in);
        }

        @Override
        public ArticleItem[] newArray(int size) {
            return new ArticleItem[size];
        }
    };
}
