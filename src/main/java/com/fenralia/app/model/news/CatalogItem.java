/*
 * Holds one catalog of a tree that parse builds from JSON, recursing into the children array, and
 * passes it between screens as a Parcelable. The Parcel constructor reads the fields in the same
 * order writeToParcel writes them, so the two must change together.
 */
package com.fenralia.app.model.news;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** A catalog (a navigation entry of the home): its id, name, type and sub-catalogs. */
public class CatalogItem implements Parcelable {

    private String id;
    private String catid;
    private String catname;
    private String catalog_type;
    /** 1: banners never tint this nav; 2: no tint while the refresh header shows its second level. */
    private int special_effect;
    /**
     * children is final and filled in place by both parse and the Parcel constructor. getChildren
     * hands out this same list, not a copy.
     */
    private final List<CatalogItem> children = new ArrayList<>();

    public CatalogItem() {
    }

    public static CatalogItem parse(JSONObject json) {
        CatalogItem item = new CatalogItem();
        item.id = json.optString("id");
        // catid falls back to the id read just before, so {"id":"7"} with no catid gets catid "7".
        // That is why id must be read first.
        item.catid = json.optString("catid", item.id);
        item.catname = json.optString("catname");
        item.catalog_type = json.optString("catalog_type");
        item.special_effect = json.optInt("special_effect");
        JSONArray children = json.optJSONArray("children");
        for (int i = 0; children != null && i < children.length(); i++) {
            item.children.add(parse(children.optJSONObject(i)));
        }
        return item;
    }

    public String getId() { return id; }
    public String getCatid() { return catid; }
    public void setCatid(String catid) { this.catid = catid; }
    public String getCatname() { return catname; }
    public void setCatname(String catname) { this.catname = catname; }
    public String getCatalog_type() { return catalog_type; }
    public void setCatalog_type(String catalog_type) { this.catalog_type = catalog_type; }
    public int getSpecial_effect() { return special_effect; }
    public List<CatalogItem> getChildren() { return children; }

    protected CatalogItem(Parcel in) {
        id = in.readString();
        catid = in.readString();
        catname = in.readString();
        catalog_type = in.readString();
        special_effect = in.readInt();
        // readTypedList with CREATOR rebuilds each child through this constructor, so sub-catalogs
        // nest to any depth, as in parse.
        in.readTypedList(children, CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(catid);
        dest.writeString(catname);
        dest.writeString(catalog_type);
        dest.writeInt(special_effect);
        dest.writeTypedList(children);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    public static final Creator<CatalogItem> CREATOR = new Creator<CatalogItem>() {
        @Override
        public CatalogItem createFromParcel(Parcel in) {
            return new CatalogItem(in);
        }

        @Override
        public CatalogItem[] newArray(int size) {
            return new CatalogItem[size];
        }
    };
}
