package app.model;

/**
 * One recharge choice: a period's title and its price in fen (cents), with an optional original
 * fee shown struck through when positive.
 */
public class RechargeOption {
    public String title;
    public long price;
    public long fee;
    public boolean selected;

    public boolean isSelected() {
        return selected;
    }
}
