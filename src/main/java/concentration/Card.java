/*
 * Holds one card's pair value and two flags the adapter reads on each bind: faceUp picks the shown
 * flip side and whether the card takes a tap, and matched hides it.
 */
package concentration;

public class Card {

    public int value;

    public int getValue() {
        return value;
    }

    public boolean getFaceUp() {
        return faceUp;
    }

    public boolean getMatched() {
        return matched;
    }

    public void setFaceUp(boolean faceUp) {
        this.faceUp = faceUp;
    }

    public void setMatched(boolean matched) {
        this.matched = matched;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public boolean faceUp = false;
    public boolean matched = false;

    public Card(int value) {
        this.value = value;
    }

}
