/*
 * One message on the socket: an event name plus whichever payload fits it (table event data, a
 * score message or a chat), with optional err, info and accept fields. Each constructor sets the
 * name and one payload and leaves the others null. MessageEnvelope carries the whole object under
 * its own message key.
 */
package app.battle.model;

import com.google.gson.annotations.SerializedName;

// an event with its data, score message or chat
public class SocketEvent {

    @SerializedName("event")
    public String event;

    @SerializedName("event_data")
    public TableEventData eventData;

    @SerializedName("message")
    public BotScore message;

    @SerializedName("chat")
    public ChatInfo chat;

    @SerializedName("err")
    public String error;

    @SerializedName("info")
    public String info;

    /**
     * Boxed Boolean, so it is true, false or null when the key is absent.
     */
    @SerializedName("accept")
    public Boolean accept;

    public Boolean getAccept() {
        return accept;
    }

    public ChatInfo getChat() {
        return chat;
    }

    public String getError() {
        return error;
    }

    public String getEvent() {
        return event;
    }

    public TableEventData getEventData() {
        return eventData;
    }

    public String getInfo() {
        return info;
    }

    public BotScore getMessage() {
        return message;
    }

    public SocketEvent() {
    }

    public void setAccept(Boolean accept) {
        this.accept = accept;
    }

    public void setChat(ChatInfo chat) {
        this.chat = chat;
    }

    public void setError(String error) {
        this.error = error;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public void setEventData(TableEventData eventData) {
        this.eventData = eventData;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public void setMessage(BotScore message) {
        this.message = message;
    }

    /**
     * Used for score reports and score requests; chat, eventData, error, info and accept stay
     * null.
     */
    public SocketEvent(String event, BotScore message) {
        this.event = event;
        this.message = message;
    }
    public SocketEvent(String event, ChatInfo chat) {
        this.event = event;
        this.chat = chat;
    }
}
