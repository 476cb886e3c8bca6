/*
 * Names an event and carries its GameMessage. The field uses the raw GameMessage type, so when
 * Gson decodes it, playerResponse is left as untyped JSON data such as maps and lists.
 */
package app.socket.message;

import com.google.gson.annotations.SerializedName;

public class SocketEvent {
    @SerializedName("event")
    public String event;

    @SerializedName("message")
    public GameMessage message;

    public SocketEvent() {
    }

    public String getEvent() {
        return event;
    }

    public GameMessage getMessage() {
        return message;
    }

    public SocketEvent(String event, GameMessage message) {
        this.event = event;
        this.message = message;
    }
}
