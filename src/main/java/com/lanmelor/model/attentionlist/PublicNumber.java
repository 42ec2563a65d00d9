package com.lanmelor.model.attentionlist;

/** A public account (self-media user) as the server lists it, with the reader's follow state. */
public class PublicNumber {
    private String userId;
    private String spiderId;
    private String userName;
    private String userImage;
    private String description;
    private int fansNumber;
    private boolean followed;

    public String getUserId() { return userId; }
    public String getSpiderId() { return spiderId; }
    public String getUserName() { return userName; }
    public String getUserImage() { return userImage; }
    public String getDescription() { return description; }
    public int getFansNumber() { return fansNumber; }
    public void setFansNumber(int fansNumber) { this.fansNumber = fansNumber; }
    public boolean isFollowed() { return followed; }
    public void setAttention(boolean attention) { this.followed = attention; }

    /** The fans count as shown: from ten thousand on in 万 with one decimal. */
    public String getFansNumber_format() {
        if (fansNumber < 10000) {
            return String.valueOf(fansNumber);
        }
        return String.format(java.util.Locale.ROOT, "%.1f万", fansNumber / 10000f);
    }
}
