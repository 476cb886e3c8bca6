/*
 * Wraps a SocketEvent under a message key; since SocketEvent has its own message key for BotScore,
 * a score nests as {"message":{"event":...,"message":{...}}}.
 */
package app.battle.model;

import com.google.gson.annotations.SerializedName;

// envelope holding a socket event
public class MessageEnvelope {
    public MessageEnvelope() {
    }

    @SerializedName("message")
    public SocketEvent message;

    public SocketEvent getMessage() {
        return message;
    }

    public void setMessage(SocketEvent message) {
        this.message = message;
    }

    public MessageEnvelope(SocketEvent message) {
        this.message = message;
    }
}
