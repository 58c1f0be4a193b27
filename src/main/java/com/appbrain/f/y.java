/*
 * Builds an x from four fields: a nested i value, two booleans and a list of c_2 items. Presence
 * bits live in a (1 for b, 2 for c, 8 for e), and bit 4 marks that the list d is a private
 * ArrayList this builder may change. The list is copy-on-write: h makes the copy before any add,
 * and d wraps it unmodifiable and clears bit 4 when building, so the built x never sees later
 * changes made through the builder. Input comes from setters, from merging another x, or from c
 * reading tagged data. clone, e and f build a snapshot and merge it into a new builder.
 */
package com.appbrain.f;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class y extends com.appbrain.c.i {
    private boolean c;
    private int a;
    private i b;
    /**
     * Starts as the shared empty list and is never added to before h has replaced it with an
     * ArrayList.
     */
    private List d;
    private boolean e;

    y() {
        this.b = i.a();
        this.d = Collections.emptyList();
    }

    static y access$2400() {
        return new y();
    }

    private y c(com.appbrain.c.d from, com.appbrain.c.g registry) {
        while (true) {
            int tag = from.a();
            switch (tag) {
                case 0:
                    break;
                case 10:
                    // The nested i is merged into the stored one when bit 1 is set, so a repeated
                    // tag 10 accumulates.
                    j subBuilder = i.ax();
                    if ((this.a & 1) == 1) {
                        subBuilder.a(this.b);
                    }
                    from.a(subBuilder, registry);
                    i value = subBuilder.b();
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    this.b = value;
                    this.a |= 1;
                    continue;
                case 16:
                    this.a |= 2;
                    this.c = from.d();
                    continue;
                // Each tag 26 appends one item. Items are never merged, so repeats give several
                // list entries.
                case 26:
                    d subBuilder2 = c_2.g();
                    from.a(subBuilder2, registry);
                    c_2 item = subBuilder2.b();
                    if (item == null) {
                        throw new NullPointerException();
                    }
                    // Copies the list first if this builder does not yet own a modifiable one.
                    h();
                    this.d.add(item);
                    continue;
                case 32:
                    this.a |= 8;
                    this.e = from.d();
                    continue;
                default:
                    if (!from.b(tag)) {
                        break;
                    }
                    continue;
            }
            return this;
        }
    }

    private y c() {
        return new y().a(d());
    }

    private x d() {
        int from_bitField = this.a;
        int to_bitField = 0;
        x result = new x('\0');
        if ((from_bitField & 1) == 1) {
            to_bitField = 0 | 1;
        }
        result.c = this.b;
        if ((from_bitField & 2) == 2) {
            to_bitField |= 2;
        }
        result.d = this.c;
        // Freezes the list for the result and drops ownership. A later add on this builder then
        // copies the list, so the built x's list stays unchanged.
        if ((this.a & 4) == 4) {
            this.d = Collections.unmodifiableList(this.d);
            this.a &= -5;
        }
        result.e_3 = this.d;
        // Bit 8 here becomes bit 4 in the result, because the list carries no bit there. Example:
        // a = 9 (b and e set) gives to_bitField 1 | 4 = 5.
        if ((from_bitField & 8) == 8) {
            to_bitField |= 4;
        }
        result.f = this.e;
        result.b = to_bitField;
        return result;
    }

    private void h() {
        // Copies only once per ownership, since while bit 4 is set the list is already this
        // builder's own ArrayList.
        if ((this.a & 4) != 4) {
            this.d = new ArrayList(this.d);
            this.a |= 4;
        }
    }

    @Override
    public final com.appbrain.c.b_2 a(com.appbrain.c.d from, com.appbrain.c.g registry) {
        return c(from, registry);
    }

    public final x a() {
        x result = d();
        if (result.h()) {
            return result;
        }
        throw new com.appbrain.c.q();
    }

    public final y a(d builderForValue) {
        h();
        this.d.add(builderForValue.a());
        return this;
    }

    public final y a(j builderForValue) {
        this.b = builderForValue.a();
        this.a |= 1;
        return this;
    }

    public final y a(x other) {
        if (other == x.a()) {
            return this;
        }
        if (other.b()) {
            i value = other.c();
            // b is replaced when it was never set or still equals i.a(). Otherwise old and new are
            // merged, old first.
            if ((this.a & 1) != 1 || this.b == i.a()) {
                this.b = value;
            } else {
                this.b = i.a(this.b).a(value).b();
            }
            this.a |= 1;
        }
        if (other.d()) {
            boolean value2 = other.e();
            this.a |= 2;
            this.c = value2;
        }
        // An empty other list leaves d untouched. If d is empty, it adopts other's list as is and
        // clears bit 4, so the next change copies it rather than altering other. Otherwise other's
        // items are appended after the current ones.
        if (!other.e_3.isEmpty()) {
            if (this.d.isEmpty()) {
                this.d = other.e_3;
                this.a &= -5;
            } else {
                h();
                this.d.addAll(other.e_3);
            }
        }
        if (other.f()) {
            boolean value3 = other.g();
            this.a |= 8;
            this.e = value3;
        }
        return this;
    }

    @Override
    public final com.appbrain.c.o a_() {
        return a();
    }

    @Override
    public final com.appbrain.c.p b(com.appbrain.c.d from, com.appbrain.c.g registry) {
        return c(from, registry);
    }

    @Override
    public final Object clone() {
        return c();
    }

    @Override
    public final com.appbrain.c.i e() {
        return c();
    }

    @Override
    public final com.appbrain.c.b_2 f() {
        return c();
    }
}
