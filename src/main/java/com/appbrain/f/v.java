/*
 * Accumulates three fields and turns them into a u: a nested q value, a boolean and an int, each
 * tracked by a presence bit in a (1, 2 and 4). Values arrive through the typed setters, through
 * a(u) merging another u, or through c, which reads tagged input from a com.appbrain.c.d. h builds
 * the u and copies the presence bits. a() and access$2400 also require result.h() to be true and
 * throw otherwise. clone, e and f all go through d, which builds a snapshot and merges it into a
 * fresh builder.
 */
package com.appbrain.f;

public final class v extends com.appbrain.c.i implements w {
    /**
     * Presence bits are 1 for b, 2 for c and 4 for d. h copies only these bits into the result, so
     * an unset field still carries its current value, but without its bit.
     */
    private int a;
    private q b;
    private boolean c;
    private int d;

    v() {
        // a(u) compares b against this same q.a() value to decide between replacing b and merging
        // into it.
        this.b = q.a();
    }

    /**
     * Does the same build-and-check as a(), but the failure it throws is the one returned by
     * com.appbrain.c.q's a(), declared as com.appbrain.c.l.
     */
    static u access$2400(v builder) throws com.appbrain.c.l {
        u result = builder.h();
        if (result.h()) {
            return result;
        }
        throw new com.appbrain.c.q().a();
    }

    static v access$2500() {
        return new v();
    }

    private v c(com.appbrain.c.d from, com.appbrain.c.g registry) {
        while (true) {
            // Tag 0 ends the input, and each recognised tag loops again.
            int tag = from.a();
            switch (tag) {
                case 0:
                    break;
                case 10:
                    r subBuilder = q.u();
                    // If b is already set, the sub-builder starts from it, so a repeated tag 10
                    // merges into the stored value instead of replacing it.
                    if ((this.a & 1) == 1) {
                        subBuilder.a(this.b);
                    }
                    from.a(subBuilder, registry);
                    q value = subBuilder.b();
                    // A null from the sub-builder is refused before b or its bit changes.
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
                case 24:
                    this.a |= 4;
                    this.d = from.c();
                    continue;
                default:
                    // Other tags go to from.b. Reading stops when it returns false; otherwise the
                    // tag is passed over and the loop continues.
                    if (!from.b(tag)) {
                        break;
                    }
                    continue;
            }
            return this;
        }
    }

    private v d() {
        // Copies through a build snapshot, so the new builder gets the values h copies and only
        // the presence bits set here.
        return new v().a(h());
    }

    final u h() {
        int from_bitField = this.a;
        int to_bitField = 0;
        u result = new u('\0');
        // Example: a = 5 (b and d set) gives to_bitField 1 | 4 = 5. c is still copied, but its bit
        // stays clear.
        if ((from_bitField & 1) == 1) {
            to_bitField = 0 | 1;
        }
        result.c = this.b;
        if ((from_bitField & 2) == 2) {
            to_bitField |= 2;
        }
        result.d = this.c;
        if ((from_bitField & 4) == 4) {
            to_bitField |= 4;
        }
        result.e_3 = this.d;
        result.b = to_bitField;
        return result;
    }

    @Override
    public final com.appbrain.c.b_2 a(com.appbrain.c.d from, com.appbrain.c.g registry) {
        return c(from, registry);
    }

    public final u a() {
        u result = h();
        if (result.h()) {
            return result;
        }
        throw new com.appbrain.c.q();
    }

    public final v a(int value) {
        this.a |= 4;
        this.d = value;
        return this;
    }

    public final v a(r builderForValue) {
        this.b = builderForValue.a();
        this.a |= 1;
        return this;
    }

    public final v a(u other) {
        // Merging the instance that u.a() returns leaves this builder unchanged.
        if (other == u.a()) {
            return this;
        }
        if (other.b()) {
            q value = other.c();
            // b is replaced outright when it was never set or still equals q.a(). Otherwise the
            // old value and the new one are merged into a new value, old first.
            if ((this.a & 1) != 1 || this.b == q.a()) {
                this.b = value;
            } else {
                this.b = q.a(this.b).a(value).b();
            }
            this.a |= 1;
        }
        // The remaining fields go through the setters so their presence bits are set as well.
        if (other.d()) {
            a(other.e());
        }
        if (other.f()) {
            a(other.g());
        }
        return this;
    }

    public final v a(boolean value) {
        this.a |= 2;
        this.c = value;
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
    public final q c() {
        return this.b;
    }

    @Override
    public final Object clone() {
        return d();
    }

    @Override
    public final com.appbrain.c.i e() {
        return d();
    }

    @Override
    public final com.appbrain.c.b_2 f() {
        return d();
    }

    @Override
    public final int g() {
        return this.d;
    }
}
