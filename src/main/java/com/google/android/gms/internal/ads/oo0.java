/*
 * Keeps a dt2.a value, a text, a cu2 value and a payload from construction, and writes them all
 * into the qt2.a builder passed to a. The dt2.a value goes into the nested builder from D().E(),
 * which is then passed to t. The text and cu2 value go into the one from C().E(), which is passed
 * to w. The payload goes to z.
 */
package com.google.android.gms.internal.ads;

final class oo0 implements vs2 {
    private final dt2.a externalBuilder;
    private final String text;
    private final cu2 extras;
    private final String payload;

    oo0(dt2.a builder, String text, cu2 extras, String payload) {
        this.externalBuilder = builder;
        this.text = text;
        this.extras = extras;
        this.payload = payload;
    }

    @Override
    public final void a(qt2.a requestInformerBuilder) {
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
