/*
 * Builds a push message from a map of string data keys and offers getters that supply defaults or
 * derive typed values. The map constructor copies each key into a field and prefixes the channel
 * id with the app's package name. getType and getTypeName parse the type string as an integer, and
 * getInviteData parses otherInfo as InviteData JSON.
 */
package app.model;

import android.content.Context;

import com.google.gson.Gson;

import java.util.Map;

public class PushNotification {
    public String body;
    public String title;
    public String icon;
    public String largeIcon;
    public String type;
    public String summary;

    public String style = "";

    public String getStyle() {
        return style == null ? "" : style;
    }
    
    public String getExtraData() {
        return extraData;
    }

    public String otherInfo;
    public String typeIndex;
    public String dataUrl;
    public String channelId;
    public String channelName;
    public String channelDescription;
    public String extraData;


    public String getBody() {
        return body;
    }

    public String getChannelDescription() {
        return channelDescription;
    }

    /**
     * Falls back to a fixed id only when channelId is null; the map constructor always builds a
     * non-null channelId by string concatenation.
     */
    public String getChannelIdOrDefault() {
        return channelId == null ? "112" : channelId;
    }

    public String getChannelName() {
        return channelName;
    }

    public String getDataUrl() {
        return dataUrl;
    }

    public String getIcon() {
        return icon;
    }

    public String getLargeIcon() {
        return largeIcon;
    }

    /**
     * Parses otherInfo with a new Gson on each call; a null otherInfo yields null rather than an
     * exception.
     */
    public InviteData getInviteData() {
        return new Gson().fromJson(otherInfo, InviteData.class);
    }

    public String getSummary() {
        return summary == null ? "" : summary;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Integer.valueOf throws NumberFormatException when type is null or not a number.
     */
    public Integer getType() {
        return Integer.valueOf(type);
    }

    public String getTypeIndex() {
        return typeIndex;
    }

    /**
     * Maps the numeric type to a name, so "7" gives grade_up; numbers with no case, such as 5,
     * fall to default, and a type that is not a number throws as in getType.
     */
    public String getTypeName() {
        switch (Integer.parseInt(this.type)) {
            case 1:
                return "challenge";
            case 2:
                return "browser";
            case 3:
                return "offer";
            case 4:
                return "referral";
            case 7:
                return "grade_up";
            case 6:
                return "daily_credit";
            case 8:
                return "tournament";
            default:
                return "default";
        }
    }

    public PushNotification() {
    }

    /**
     * extraData is not filled here. style may arrive null, which getStyle covers.
     */
    public PushNotification(Map<String, String> data, Context context) {
        this.body = data.get("body");
        this.title = data.get("title");
        this.icon = data.get("icon");
        this.largeIcon = data.get("large_icon");
        this.type = data.get("type");
        this.typeIndex = data.get("type_index");
        this.otherInfo = data.get("other_info");
        this.dataUrl = data.get("data_url");
        // Prefixes channel_id with the app package name, so package com.x and id 3 give com.x.3.
        this.channelId = context.getPackageName() + "." + data.get("channel_id");
        this.channelName = data.get("channel_name");
        this.channelDescription = data.get("channel_description");
        this.style = data.get("style");
        this.summary = data.get("summary");
    }
}
