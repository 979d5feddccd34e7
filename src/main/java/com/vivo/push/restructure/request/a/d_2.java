/*
 * Implements the single factory method by wrapping each given request in a new c.
 */
package com.vivo.push.restructure.request.a;

public final class d_2 implements com.vivo.push.restructure.request.a.a.b.a_2 {
    @Override
    public final Object a(com.vivo.push.restructure.request.a.a.a_2 request) {
        return new c(request);
    }
}
