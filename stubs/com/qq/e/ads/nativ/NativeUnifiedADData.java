// Stand-in for GDT's self-rendered ad data (com.qq.e); none is ever delivered.
package com.qq.e.ads.nativ;

public interface NativeUnifiedADData {
}
