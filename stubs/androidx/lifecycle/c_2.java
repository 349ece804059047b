// Stand-in for an obfuscated AndroidX default lifecycle observer: one method per lifecycle event,
// handed the events by the real androidx.lifecycle.LifecycleRegistry through LifecycleEventObserver.
package androidx.lifecycle;

public interface c_2 extends LifecycleEventObserver {
    void c(o_2 owner); // create

    void m(o_2 owner); // start

    void b(o_2 owner); // resume

    void e(o_2 owner); // pause

    void h(o_2 owner); // stop

    void j(o_2 owner); // destroy

    @Override
    default void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        o_2 owner = source instanceof o_2 ? (o_2) source : source::getLifecycle;
        switch (event) {
            case ON_CREATE: c(owner); break;
            case ON_START: m(owner); break;
            case ON_RESUME: b(owner); break;
            case ON_PAUSE: e(owner); break;
            case ON_STOP: h(owner); break;
            case ON_DESTROY: j(owner); break;
            default: break;
        }
    }
}
