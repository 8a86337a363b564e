/*
 * Builds an oo0 from four values, runs its a on a fresh qt2.a, and checks where each lands: device
 * under D().external, text and extras under C(), payload directly.
 */
package com.google.android.gms.internal.ads;

import static org.junit.Assert.*;

import org.junit.Test;

public class Oo0Test {

    @Test
    public void writesItsFourValuesIntoTheBuilders() {
        dt2.a device = new dt2.a();
        cu2 extras = new cu2();
        qt2.a informer = new qt2.a();
        new oo0(device, "text", extras, "payload").a(informer);
        assertSame(device, informer.D().external);
        assertEquals("text", informer.C().text);
        assertSame(extras, informer.C().extras);
        assertEquals("payload", informer.payload);
    }
}
