/*
 * Holds two mutable strings with no serialization names or other behaviour.
 */
package app.lobby;

public class StringPair {
    public String first;
    public String second;
    public StringPair(String first, String second) {
        this.first = first;
        this.second = second;
    }
}
