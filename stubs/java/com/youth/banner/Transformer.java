// Stand-in for the youth Banner library (not served here): page animations; none is played.
package com.youth.banner;

public enum Transformer {
    Default
}
