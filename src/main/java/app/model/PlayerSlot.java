/*
 * Names a player slot and attaches a label and an icon resource id through the inner SlotInfo.
 */
package app.model;

public class PlayerSlot {
    public String name;
    public SlotInfo detail;

    public PlayerSlot() {
    }

    public PlayerSlot(String name, String label, int iconRes) {
        this.name = name;
        this.detail = new SlotInfo(label, iconRes);
    }

    /**
     * Non-static inner class, so each SlotInfo keeps a reference to its enclosing PlayerSlot and
     * needs one to be created.
     */
    public class SlotInfo {
        public String label;
        public int iconRes;

        public SlotInfo(String label, int iconRes) {
            this.label = label;
            this.iconRes = iconRes;
        }
    }
}
