package app.model;

public class PlayerSlot {
    public String name;
    public SlotInfo detail;

    /**
     * The no-arg constructor leaves both fields null.
     */
    public PlayerSlot() {
    }

    public PlayerSlot(String name, String label, int amount) {
        this.name = name;
        this.detail = new SlotInfo(label, amount);
    }

    /**
     * SlotInfo is an inner class, so each instance is bound to the PlayerSlot that created it.
     */
    public class SlotInfo {
        public String label;
        public int amount;

        public SlotInfo(String label, int amount) {
            this.label = label;
            this.amount = amount;
        }
    }
}
