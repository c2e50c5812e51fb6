// Stand-in for ConvenientBanner's CBViewHolderCreator (com.bigkoo.convenientbanner 2.0.x, not served by Maven Central).
package com.bigkoo.convenientbanner.holder;

public interface CBViewHolderCreator<Holder> {
    Holder createHolder();
}
