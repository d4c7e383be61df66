package z1;

import java.util.List;

/** Stand-in for Play Billing's SkuDetailsParams (obfuscated name): a is the SKU type, b the SKU ids. */
public final class f_2 {
    public String a;
    public List<String> b;
}
