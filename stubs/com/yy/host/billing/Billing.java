// Stand-in for the app store's billing, a host that isn't here: it lists the diamond packs on sale,
// and no purchase can be paid on this device, so every purchase answers unpaid.
package com.yy.host.billing;

import java.util.List;

/** The store's in-app products and their purchase. */
public final class Billing {
    /** purchase's answer when no payment was made. */
    public static final int UNPAID = 1;

    /** A pack of diamonds on sale: its product id, diamonds and price as the store shows it. */
    public static final class Product {
        public final String sku;
        public final int diamonds;
        public final String price;

        Product(String sku, int diamonds, String price) {
            this.sku = sku;
            this.diamonds = diamonds;
            this.price = price;
        }
    }

    private static final List<Product> PRODUCTS = List.of(new Product("diamond_100", 100, "$0.99"),
            new Product("diamond_550", 550, "$4.99"));

    private Billing() {
    }

    public static List<Product> products() {
        return PRODUCTS;
    }

    /** Asks the store to charge the user for the product: 0 paid, UNPAID when not paid. */
    public static int purchase(String sku) {
        return UNPAID;
    }
}
