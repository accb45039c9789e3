/* Stand-in for Google's native ad templates (an ad service, not rebuilt here): styles carry nothing. */
package com.google.android.ads.nativetemplates;

public class NativeTemplateStyle {
    public static class Builder {
        public NativeTemplateStyle build() {
            return new NativeTemplateStyle();
        }
    }
}
