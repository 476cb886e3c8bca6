package app.battle.model;

import g.g.e.s.b;

// envelope holding a socket event
public class MessageEnvelope {
    public MessageEnvelope() {
    }

    @b("message")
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
