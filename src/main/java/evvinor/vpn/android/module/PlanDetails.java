/*
 * A plain holder that is written through its setters. Every value, including the number of months,
 * is kept as text and is not parsed here.
 */
package evvinor.vpn.android.module;

/**
 * A purchase plan as listed from the store's offering: its period, price text and description.
 */
public class PlanDetails {

    private String months;
    private String price;
    private String description;

    public void setMonths(String months) {
        this.months = months;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
