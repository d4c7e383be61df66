package k3;

/** Stand-in for Google Mobile Ads' internal initialization listener (obfuscated name). */
public final class dw {
}
