/*
 * Outer JSON object whose message key holds a SocketEvent, with a plain getter and setter.
 */
package app.socket.message;

import com.google.gson.annotations.SerializedName;

public class SocketEnvelope {

    @SerializedName("message")
    public SocketEvent message;

    public SocketEvent getMessage() {
        return message;
    }

    public void setMessage(SocketEvent message) {
        this.message = message;
    }
}
