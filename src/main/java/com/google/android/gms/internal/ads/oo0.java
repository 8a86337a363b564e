package com.google.android.gms.internal.ads;

/**
 * Holds four values taken at construction and writes them into the builder passed to a.
 */
final class oo0 implements vs2 {
    private final dt2.a a;
    private final String b;
    private final cu2 c;
    private final String d;

    oo0(dt2.a builder, String text, cu2 extras, String payload) {
        this.a = builder;
        this.b = text;
        this.c = extras;
        this.d = payload;
    }

    @Override
    public final void a(qt2.a requestInformerBuilder) {
        dt2.a externalBuilder = this.a;
        String text = this.b;
        cu2 extras = this.c;
        String payload = this.d;
        // Each nested part is taken from the outer builder, changed, and then set back before the
        // next part is touched.
        dt2.b deviceBuilder = requestInformerBuilder.D().E();
        deviceBuilder.u(externalBuilder);
        requestInformerBuilder.t(deviceBuilder);
        ot2.a requestBuilder = requestInformerBuilder.C().E();
        requestBuilder.u(text);
        requestBuilder.t(extras);
        requestInformerBuilder.w(requestBuilder);
        requestInformerBuilder.z(payload);
    }
}
