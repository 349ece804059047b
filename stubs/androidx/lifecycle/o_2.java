// Stand-in for an obfuscated AndroidX lifecycle owner: the real androidx.lifecycle.LifecycleOwner.
package androidx.lifecycle;

public interface o_2 extends LifecycleOwner {
}
