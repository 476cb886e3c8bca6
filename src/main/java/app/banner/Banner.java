/*
 * Holds one banner as read from JSON by Gson, each field filled from the key named in its
 * annotation; the class has no logic of its own.
 */
package app.banner;

import com.google.gson.annotations.SerializedName;

public class Banner {
    @SerializedName("id") public int bannerId;
    @SerializedName("hero_image") public String heroImage;
    @SerializedName("banner_as_image") public String bannerAsImage;
    @SerializedName("title") public String title;
    @SerializedName("sub_text") public String subText;
    @SerializedName("button_text") public String buttonText;
    @SerializedName("cta") public int cta;
    @SerializedName("show_tnc") public boolean showTnc;
    @SerializedName("web_url") public String webUrl;
    @SerializedName("bg") public int bg;

    /**
     * Eight int constants numbered zero to seven; nothing in this class compares them with cta, bg
     * or any other field.
     */
    public final static int ITEM_KIND_0 = 0;
    public final static int ITEM_KIND_1 = 1;
    public final static int ITEM_KIND_2 = 2;
    public final static int ITEM_KIND_3 = 3;
    public final static int ITEM_KIND_4 = 4;
    public final static int ITEM_KIND_5 = 5;
    public final static int ITEM_KIND_6 = 6;
    public final static int ITEM_KIND_7 = 7;
}
